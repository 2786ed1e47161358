/*
 * A vertical, centered LinearLayout that inflates view_splash_install into itself. It exposes
 * setters for the logo, the description, the install click handler and an image that Glide loads
 * with rounded corners. startAnimation pulses the install button by scaling it between 100% and
 * 110% about its center; cancelAnimation stops the pulse. The constructor looks up four child ids,
 * so the layout must contain all of them.
 */
package com.bralerix.plugin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bumptech.glide.Glide;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;

/**
 * The install page: logo, round image, description and an install button that pulses.
 */
public class SplashInstallView extends LinearLayout {
    /**
     * Passed unchanged to RoundCornerBitmapImageViewTarget as its corner radius.
     */
    private static final int RADIUS = 8;
    private ImageView mLogo;
    private ImageView mRoundImage;
    private TextView mDescription;
    private View mInstall;

    public SplashInstallView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, so the orientation and gravity set above apply to them.
        inflate(context, R.layout.view_splash_install, this);
        mLogo = (ImageView) findViewById(R.id.install_logo);
        mRoundImage = (ImageView) findViewById(R.id.install_image);
        mDescription = (TextView) findViewById(R.id.install_description);
        mInstall = findViewById(R.id.install_button);
    }

    public void setInstallDescription(CharSequence text) {
        mDescription.setText(text);
    }

    public void setLogo(int resId) {
        mLogo.setImageResource(resId);
    }

    public void setRoundImageResource(int resId) {
        // asBitmap makes Glide deliver a Bitmap, which is the type
        // RoundCornerBitmapImageViewTarget receives.
        Glide.with(getContext()).load(resId).asBitmap()
                .into(new RoundCornerBitmapImageViewTarget(mRoundImage, getContext(), RADIUS));
    }

    public void setRoundImageUrl(String url) {
        // The placeholder shows until the URL has loaded; the resource variant above sets none.
        Glide.with(getContext()).load(url).asBitmap().placeholder(R.drawable.kika_pro_theme_default_full_bg)
                .into(new RoundCornerBitmapImageViewTarget(mRoundImage, getContext(), RADIUS));
    }

    public void setOnInstallListener(OnClickListener listener) {
        mInstall.setOnClickListener(listener);
    }

    public void startAnimation() {
        // Pivots of 0.5 relative to self scale about the button's center. REVERSE makes each 600
        // ms grow followed by a 600 ms shrink, so one full pulse takes 1.2 s.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        mInstall.startAnimation(pulse);
    }

    public void cancelAnimation() {
        // Drops the running pulse, and the button returns to its normal size.
        mInstall.clearAnimation();
    }
}
