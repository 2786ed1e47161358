// Stand-in for the ad SDK: built by tests and handed to AdLoader.queueAd.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String headline, String body, String callToAction) {
        super(headline, body, callToAction);
    }

    public Image getLogo() {
        // Always null here, even where the ad SDK would give a logo.
        return null;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
