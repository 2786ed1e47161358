// Replacement of the outside library's UiUtils (does the real work), written from this app's callers.
package com.common.util;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class UiUtils {
    /** Glide loads the drawable and sets it as the view's background. */
    public static void setBackgroundByGlide(Context context, int resId, final View view) {
        Glide.with(context).load(resId).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                view.setBackground(resource);
            }
        });
    }
}
