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
    private final Builder mB;

    private AdLoader(Builder builder) {
        mB = builder;
    }

    // test hook: the next native load of this unit delivers the ad
    public static void queueAd(String unitId, NativeAd ad) {
        sQueue.put(unitId, ad);
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = sQueue.remove(mB.mUnitId);
        final AdListener l = mB.mListener;
        final NativeAppInstallAd.OnAppInstallAdLoadedListener install = mB.mInstall;
        final NativeContentAd.OnContentAdLoadedListener content = mB.mContent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            ad.mListener = l;
            if (ad instanceof NativeAppInstallAd && install != null) {
                install.onAppInstallAdLoaded((NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd && content != null) {
                content.onContentAdLoaded((NativeContentAd) ad);
            }
            l.onAdLoaded();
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

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
