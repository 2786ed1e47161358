// Stand-in for the ad SDK: a native load answers no fill on the main thread unless queueAd gave an ad for the unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
    private static final Map<String, NativeAd> sQueue = new HashMap<>();
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    // test hook: the next native load of this unit delivers the ad
    public static void queueAd(String unitId, NativeAd ad) {
        sQueue.put(unitId, ad);
    }

    /**
     * The request is ignored, and each queued ad serves a single load.
     */
    public void loadAd(AdRequest request) {
        final NativeAd ad = sQueue.remove(mBuilder.mUnitId);
        final AdListener listener = mBuilder.mListener;
        final NativeAppInstallAd.OnAppInstallAdLoadedListener install = mBuilder.mInstall;
        final NativeContentAd.OnContentAdLoadedListener content = mBuilder.mContent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            ad.mListener = listener;
            if (ad instanceof NativeAppInstallAd && install != null) {
                install.onAppInstallAdLoaded((NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd && content != null) {
                content.onContentAdLoaded((NativeContentAd) ad);
            }
            listener.onAdLoaded();
        });
    }

    public static class Builder {
        final String mUnitId;
        AdListener mListener = AdListener.NONE;
        NativeAppInstallAd.OnAppInstallAdLoadedListener mInstall;
        NativeContentAd.OnContentAdLoadedListener mContent;

        public Builder(Context context, String unitId) {
            mUnitId = unitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mInstall = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContent = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Options are ignored here, unlike the SDK, which applies them to loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
