package com.bralerix.plugin.ad;

/**
 * Ad callbacks with empty defaults; callers override what they need.
 */
public class SimpleAdListener {
    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    /**
     * isFail is false at every call in AdManager.
     */
    public void onAdStartLoad(boolean isFail) {
    }

    public void onAdOpened() {
    }
}
