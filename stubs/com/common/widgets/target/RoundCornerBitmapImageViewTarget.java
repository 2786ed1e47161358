// Replacement of the outside library's RoundCornerBitmapImageViewTarget (does the real work),
// written from this app's callers.
package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** Shows the bitmap with corners rounded by radius dp. */
public class RoundCornerBitmapImageViewTarget extends BitmapImageViewTarget {
    private final Context mContext;
    private final int mRadius;

    public RoundCornerBitmapImageViewTarget(ImageView view, Context context, int radius) {
        super(view);
        mContext = context;
        mRadius = radius;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
        d.setCornerRadius(mRadius * mContext.getResources().getDisplayMetrics().density);
        view.setImageDrawable(d);
    }
}
