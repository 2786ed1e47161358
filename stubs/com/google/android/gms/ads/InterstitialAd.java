// Stand-in for the ad SDK: a load answers no fill on the main thread unless queueAd filled the unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
    private static final Set<String> sQueue = new HashSet<>();
    private static InterstitialAd sShown;
    private String mUnitId;
    private AdListener mListener = AdListener.NONE;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    // test hook: the next load of this unit fills
    public static void queueAd(String unitId) {
        sQueue.add(unitId);
    }

    // test hook: the user closes the interstitial last shown
    public static void closeShown() {
        InterstitialAd ad = sShown;
        sShown = null;
        if (ad != null) ad.mListener.onAdClosed();
    }

    public void setAdUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Without a unit id this answers no fill; the ad SDK throws instead.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = sQueue.remove(mUnitId);
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoading = false;
            mLoaded = fill;
            if (fill) mListener.onAdLoaded();
            else mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        sShown = this;
        mListener.onAdOpened();
    }
}
