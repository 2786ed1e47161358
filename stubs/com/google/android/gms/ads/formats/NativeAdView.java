// Stand-in for the ad SDK: stores the asset views; a click on the call-to-action view opens the ad
// and leaves the app.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class NativeAdView extends FrameLayout {
    View mHeadline, mBody, mCallToAction, mIcon, mImage;
    MediaView mMedia;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) {
        mHeadline = v;
    }

    public void setBodyView(View v) {
        mBody = v;
    }

    public void setCallToActionView(View v) {
        mCallToAction = v;
    }

    public void setImageView(View v) {
        mImage = v;
    }

    public void setMediaView(MediaView v) {
        mMedia = v;
    }

    /**
     * Only the call-to-action view reacts to clicks here, none if it is unset; the SDK handles
     * clicks on the registered asset views.
     */
    public void setNativeAd(NativeAd ad) {
        if (mCallToAction == null) return;
        mCallToAction.setOnClickListener(v -> {
            AdListener listener = ad.mListener;
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdLeftApplication();
        });
    }
}
