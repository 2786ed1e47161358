// Stand-in for the ad SDK: ad callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Not in the SDK; AdLoader's default listener.
     */
    static final AdListener NONE = new AdListener() {
    };

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
