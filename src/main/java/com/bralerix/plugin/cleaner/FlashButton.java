/*
 * Button that repeatedly sweeps a light bitmap across its face. The constructor loads the bitmap
 * and parks it just off the left edge. onSizeChanged sets how far the bitmap must travel.
 * startAnimation drives the left offset through a ValueAnimator and invalidates, and onDraw paints
 * the bitmap over the button's own content at that offset. Detaching from the window clears
 * isAnimRunning, which cancels the animator at its next repeat. setRepeatCount must be called
 * before startAnimation to take effect.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class FlashButton extends AppCompatButton {

    /**
     * Read only when startAnimation builds the animator; defaults to endless repeats.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    private boolean isAnimRunning;

    private Paint mPaint;

    /**
     * 扫光的图片
     */
    private Bitmap flashBgBitmap;

    /**
     * X offset of the light bitmap; starting at minus its width keeps it fully off the left edge.
     */
    private float left ;

    /**
     * Travel distance, zero until the first size change. An animation started before layout
     * therefore leaves the bitmap at its hidden start position.
     */
    private float totalWidth ;

    @SuppressWarnings("deprecation")
    public FlashButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        flashBgBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.bt_light));
        left = -flashBgBitmap.getWidth();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
    }

    public void startAnimation(){
        isAnimRunning = true;
        // getAnimatedFraction gives 0 to 1 within each 1450 ms cycle, restarting from 0 on every
        // repeat.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f,1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Only the first 30% of each 1450 ms cycle moves the light, about 435 ms, and the
                // rest is a pause. Dividing by 0.3 scales 0..0.3 to all of totalWidth; for example
                // w=200 and bitmap 50 give totalWidth 300, so left goes from -50 to 250, past the
                // right edge.
                if (value < 0.3f) {
                    //0~0.3执行动画
                    left = -flashBgBitmap.getWidth() + totalWidth * value / 0.3f;
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(final Animator animation) {
                // isAnimRunning is cleared once the button leaves its window, so the scan stops
                // at the next repeat.
                if(!isAnimRunning){
                    animation.cancel();
                }
            }
        });
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1450).setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAnimRunning = false;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes are ignored so the last known travel width is kept.
        if (w > 0 && h > 0) {
            totalWidth = w + flashBgBitmap.getWidth() * 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       // Drawn after super.onDraw at y 0, so the light lies over the text and background.
       canvas.drawBitmap(flashBgBitmap, left, 0, mPaint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered once into a new
     * bitmap of its intrinsic size, using ARGB_8888 unless it is opaque, which uses RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if(drawable instanceof BitmapDrawable){
          return ((BitmapDrawable)drawable).getBitmap();
        }else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
