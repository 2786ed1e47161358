// Stand-in for the ad SDK: stores the asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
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

    public void setIconView(View v) {
        mIcon = v;
    }

    public void setImageView(View v) {
        mImage = v;
    }

    public void setMediaView(MediaView v) {
        mMedia = v;
    }
}
