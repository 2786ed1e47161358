// Stand-in for the ad SDK: a native ad with texts only.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    final String mHeadline;
    final String mBody;
    final String mCallToAction;
    // listener of the load that delivered this ad (set by AdLoader)
    public AdListener mListener;

    NativeAd(String headline, String body, String callToAction) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
