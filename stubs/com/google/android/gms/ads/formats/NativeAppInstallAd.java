// Stand-in for the ad SDK: built by tests and handed to AdLoader.queueAd.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String headline, String body, String callToAction) {
        super(headline, body, callToAction);
    }

    public Image getIcon() {
        // Always null here, even where the ad SDK would give an icon.
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
