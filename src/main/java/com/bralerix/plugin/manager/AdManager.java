/*
 * Central ad singleton. Each unit has an Ad entry in mAdMap holding its type, clicked flag and
 * current listener, while loaded Facebook native ads sit in mFbAdMap and mShown marks those
 * already displayed. loadAd tries a Facebook native ad for units with a placement id and falls
 * back to the AdMob interstitial through AdController. show displays the opening unit's ad and
 * wraps the entry listener so the close is reported once. Unit ids are read from string resources
 * named by a prefix plus the AdUnit name.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.track.Tracker;
import com.common.util.ResUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.SimpleAdmobAdListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads and shows the app's ads. Unit ids are string resources named per unit:
 * fb_native_unit_id_<unit>, admob_ins_unit_id_<unit>, admob_native_unit_id_<unit>; banners use banner_ad_unit_id.
 */
public class AdManager {
    /**
     * The opening unit is Ins_splash, so its key in the maps is 0.
     */
    private static final int OPENING = AdConstants.AdUnit.Ins_splash.ordinal();
    // key: AdUnit ordinal
    public static Map<Integer, Ad> mAdMap = new ConcurrentHashMap<>();
    private static AdManager sInstance;
    // loaded Facebook ads by unit; mShown: units whose Facebook ad was already shown
    private final Map<Integer, NativeAd> mFbAdMap = new HashMap<>();
    /**
     * A Facebook ad counts as ready only while it is loaded and its unit is absent from this set;
     * a fresh load removes the unit again.
     */
    private final Set<Integer> mShown = new HashSet<>();

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    private static String getUnitId(String prefix, int unit) {
        // For example, prefix admob_ins_unit_id_ with unit 0 reads the resource named
        // admob_ins_unit_id_Ins_splash; unit must be a valid AdUnit ordinal, or the array index
        // throws.
        return ResUtils.getString(App.getContext(), prefix + AdConstants.AdUnit.values()[unit].name());
    }

    private static Ad getAd(int unit) {
        Ad ad = mAdMap.get(unit);
        // The entry is created and stored on first use, so later calls for the unit get the same
        // Ad.
        if (ad == null) {
            ad = new Ad(unit);
            mAdMap.put(unit, ad);
        }
        return ad;
    }

    /**
     * A unit with a Facebook placement loads a Facebook native ad, falling back to the AdMob interstitial.
     */
    public void loadAd(final int unit, SimpleAdListener listener) {
        // A null listener is replaced by a no-op one, so the callbacks below need no null checks.
        final SimpleAdListener l = listener != null ? listener : new SimpleAdListener();
        String placement = getUnitId("fb_native_unit_id_", unit);
        // An empty placement, or SHOW_AD set to false, skips Facebook and goes straight to the
        // AdMob interstitial.
        if (TextUtils.isEmpty(placement) || !BuildConfig.SHOW_AD) {
            loadAdmobInterstitialAd(unit, l);
            return;
        }
        // Stored on the entry so that a later show wraps this listener and tells it about the
        // close.
        getAd(unit).setAdListener(l);
        final NativeAd nativeAd = new NativeAd(App.getContext(), placement);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad a, AdError adError) {
                // A Facebook error is not passed to the listener; the AdMob load takes over and
                // reports its own result.
                loadAdmobInterstitialAd(unit, l);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad a) {
                // The new ad replaces the old one and the unit leaves mShown, so it can be shown
                // even when the previous ad for this unit was already displayed.
                mFbAdMap.put(unit, nativeAd);
                mShown.remove(unit);
                l.onAdLoaded();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad a) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad a) {
            }
        });
        nativeAd.loadAd();
        // Sent right after the load request; false says the start itself did not fail.
        l.onAdStartLoad(false);
    }

    public NativeAd getFbAd(int unit) {
        return mFbAdMap.get(unit);
    }

    private boolean isFbAdReady(int unit) {
        return getFbAd(unit) != null && !mShown.contains(unit);
    }

    /**
     * Load events go to this listener; a close goes to the unit's Ad entry listener at that time.
     */
    public void loadAdmobInterstitialAd(int unit, SimpleAdListener listener) {
        final SimpleAdListener l = listener != null ? listener : new SimpleAdListener();
        final Ad ad = getAd(unit);
        // The entry listener is replaced by this one, so a close also reaches it unless show wraps
        // it later.
        ad.setAdListener(l);
        AdController.getInstance().getLoadAdmobInterstitialAd(App.getContext(), AdConstants.AdUnit.values()[unit].name(),
                getUnitId("admob_ins_unit_id_", unit), false, new AdController.AdLoadCallBack() {
                    @Override
                    public void AdLoaded(Object nativeAd) {
                        l.onAdLoaded();
                    }

                    @Override
                    public void AdClosed() {
                        // The listener is read from the entry when the close happens, not taken
                        // from l, so the one-shot wrapper that show installs receives the close.
                        ad.getAdListener().onAdClosed();
                    }

                    @Override
                    public void AdFailed(String reason) {
                        l.onAdLoadFailed();
                    }

                    @Override
                    public void AdStart() {
                        l.onAdStartLoad(false);
                    }
                });
    }

    public boolean isOpeningAdReady() {
        // Ready when a Facebook ad is loaded and not yet shown, or when AdController reports the
        // AdMob interstitial for the opening id as loaded.
        return isFbAdReady(OPENING) || AdController.getInstance().checkInterstitialLoaded(getUnitId("admob_ins_unit_id_", OPENING));
    }

    /**
     * A ready opening ad reports loaded at once (and this listener hears its close); otherwise it is loaded.
     */
    public void loadOpeningAdIfNeeded(SimpleAdListener listener) {
        if (!isOpeningAdReady()) {
            loadAd(OPENING, listener);
        } else if (listener != null) {
            // The listener is set before onAdLoaded runs, so a show started from that callback
            // wraps it and it hears the close.
            getAd(OPENING).setAdListener(listener);
            listener.onAdLoaded();
        }
    }

    public boolean showMainAd(SimpleAdListener listener, boolean reload) {
        return show(listener, reload, false);
    }

    public boolean forceShowMainAd(SimpleAdListener listener, boolean reload) {
        return show(listener, reload, true);
    }

    /**
     * Shows the opening ad once: a Facebook ad in its screen (brand: the brand screen, or a held
     * AdMob native ad), else the AdMob interstitial. The load's and this listener hear the close once.
     */
    private boolean show(final SimpleAdListener listener, final boolean reload, boolean brand) {
        Context context = App.getContext();
        String id = getUnitId("admob_ins_unit_id_", OPENING);
        boolean fb = isFbAdReady(OPENING);
        // In brand mode with no Facebook ad, the AdMob brand ad is tried first; when it shows,
        // this returns without touching the entry.
        if (!fb && brand && AdmobNativeAdLoader.showBrandAd(context)) {
            return true;
        }
        // With nothing to show, this returns false and leaves the entry unchanged.
        if (!fb && !AdController.getInstance().checkInterstitialLoaded(id)) {
            return false;
        }
        final Ad ad = getAd(OPENING);
        // Captures the listener of the last load before the wrapper below replaces it.
        final SimpleAdListener load = ad.getAdListener();
        // The clicked flag resets for this show, and the type is recorded as Facebook or Admob for
        // the tracking extra.
        ad.setState(false);
        ad.setAdType((fb ? AdConstants.AdType.Facebook : AdConstants.AdType.Admob).name());
        ad.setAdListener(new SimpleAdListener() {
            private boolean mClosed;

            @Override
            public void onAdClosed() {
                // mClosed stops a repeated close callback from reaching the listeners a second
                // time.
                if (mClosed) {
                    return;
                }
                mClosed = true;
                load.onAdClosed();
                // Skipped when the caller passed the same listener the load used, as
                // SplashActivity does, so it is not told twice.
                if (listener != null && listener != load) {
                    listener.onAdClosed();
                }
                if (reload) {
                    // The new opening load has no listener of its own, so it puts a no-op listener
                    // on the entry.
                    loadAd(OPENING, null);
                }
            }
        });
        // Tracked before showing, so the event is sent even when the AdMob show returns false.
        track("adIns", "show", ad);
        if (!fb) {
            return AdController.getInstance().showAdmobInterstitialAd(id);
        }
        // Marked as shown before the screen starts, so isOpeningAdReady turns false and the same
        // Facebook ad is not shown twice.
        mShown.add(OPENING);
        Intent intent = new Intent(context, brand ? BrandInterstitialAcitivity.class : FacebookInterstitialActivity.class);
        // The screen receives the unit ordinal in the facebook extra, which getFbAd takes to find
        // the ad.
        intent.putExtra("facebook", OPENING);
        // Needed because context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public boolean isBackToMainAdEnabled() {
        return BuildConfig.SHOW_AD;
    }

    public void loadAdmobBannerAd(int unit, AdView adView, SimpleAdListener listener) {
        final SimpleAdListener l = listener != null ? listener : new SimpleAdListener();
        String id = ResUtils.getString(App.getContext(), "banner_ad_unit_id");
        // A missing view, an empty id or SHOW_AD set to false reports failure at once and loads
        // nothing.
        if (adView == null || TextUtils.isEmpty(id) || !BuildConfig.SHOW_AD) {
            l.onAdLoadFailed();
            return;
        }
        adView.setAdUnitId(id);
        // The unit name is the tracking source, so banner events are filed under names such as
        // Banner_main.
        adView.setAdListener(new SimpleAdmobAdListener(AdConstants.AdUnit.values()[unit].name()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                l.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                l.onAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l.onAdOpened();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        l.onAdStartLoad(false);
    }

    /**
     * Loads the one native ad that AdmobNativeAdLoader holds (AdmobNativeAdLoader.showAd shows it).
     */
    public void loadSingleRefAdmobNativeAd(Context context, int unit, SimpleAdListener listener) {
        // A null listener becomes a no-op one, as in the other load methods.
        AdmobNativeAdLoader.getInstance().loadAd(context, getUnitId("admob_native_unit_id_", unit),
                listener != null ? listener : new SimpleAdListener());
    }

    public void track(String category, String action, Ad ad) {
        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
        if (ad != null) {
            // For example, the opening ad shown through Facebook and not clicked gives
            // unit=Ins_splash, type=Facebook, clicked=false.
            extra.put("unit", AdConstants.AdUnit.values()[ad.getUnit()].name());
            extra.put("type", ad.getAdType());
            extra.put("clicked", String.valueOf(ad.getState()));
        }
        Tracker.onEvent(App.getContext(), category, action, extra);
    }
}
