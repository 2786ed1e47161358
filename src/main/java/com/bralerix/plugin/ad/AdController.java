/*
 * Loads, caches, shows and releases AdMob native and interstitial ads, and turns a cached AdMob
 * native ad into a filled ad view. Loaded ads are kept in static maps keyed by ad unit id and
 * shared by every caller of the single instance. Native loads fill the native map and can refresh
 * themselves after each impression, and getAdmobNativeAd reads them back for wrapAdView to render.
 * Interstitials go through getLoadAdmobInterstitialAd, then showAdmobInterstitialAd, and can
 * reload in place after they close through requestNewInterstitial. Callers learn results through
 * AdLoadCallBack, and nothing loads when BuildConfig.SHOW_AD is false.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.LOG;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.utils.AnimationUtils;
import com.smartcross.app.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: controller for load/show ad
 */
public class AdController {

    /**
     * Facebook native ads by id; releaseNativeAd unregisters their views and removes them.
     */
    private static ConcurrentHashMap<String, NativeAd> sNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * AdMob native ads by ad unit id; a new load for the same id replaces the earlier entry, and
     * only app-install or content ads are put here.
     */
    private static ConcurrentHashMap<String, com.google.android.gms.ads.formats.NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    /**
     * Interstitials by ad unit id; an entry is added only once its first load succeeds, and the
     * same object is reused for later reloads.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();
    private boolean isUseAnimationLayout = false; // 是否使用带动画的提示Admob自定义布局

    /**
     * The holder class creates the instance when getInstance first runs, and class loading makes
     * that creation happen once.
     */
    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AdController instance = new AdController();
    }

    /*================== AdMob ===================*/
    /*-- native ad --*/

    /**
     * load admob native ad
     *
     * @param context
     * @param source
     * @param admob_ad_unit_id
     * @param callBack
     */
    public void loadAdmobNativeAd(final Context context, final String source, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        // Any missing input or a build with ads off fails at once through the callback, and no
        // request is sent.
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id) || !BuildConfig.SHOW_AD) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Both listeners store the ad under its unit id before calling back, so
                        // getAdmobNativeAd can return it even when the callback is null.
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                        if (callBack != null) {
                            callBack.AdLoaded(ad);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                        if (callBack != null) {
                            callBack.AdLoaded(ad);
                        }
                    }
                });
        // SimpleAdmobAdListener is given the source tag; each override calls super first, then
        // adds the callback.
        builder.withAdListener(new SimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // With reload set, each impression starts a fresh load for the same id with a null
                // callback, so the new ad only replaces the map entry and no caller is told.
                if (reload)
                    loadAdmobNativeAd(context, source, admob_ad_unit_id, null, reload);
            }
        });

        // Only one image is requested, which is why wrapAdView reads only the first image, and
        // video starts muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setAdChoicesPlacement(3)
                .build();

        builder.withNativeAdOptions(adOptions).build();

        // Builds the loader from this builder and sends a request with no test device.
        loadAdMobAd(builder, false);
    }

    /**
     * With isDebug the request also names a fixed test device. The return value is true in every
     * case, so it says nothing about the load's outcome, which arrives through the builder's
     * listeners.
     */
    public boolean loadAdMobAd(AdLoader.Builder builder, boolean isDebug) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        if (isDebug) {
            adRequest = adRequest.addTestDevice("B7745726C16EE042DF913A53A235FAF5");
        }
        builder.build().loadAd(adRequest.build());
        return true;
    }

    /**
     * get preload admob native ad (resolve to wrapAdView)
     *
     * @param adUnitId
     * @return
     */
    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd(String adUnitId) {
        // Reads the entry without removing it, so repeated calls return the same ad until a reload
        // replaces it or releaseNativeAd clears it; null when ads are off or nothing is cached.
        if (!TextUtils.isEmpty(adUnitId) && BuildConfig.SHOW_AD && sAdmobNativeAdHashMap.containsKey(adUnitId) && sAdmobNativeAdHashMap.get(adUnitId) != null) {
            return sAdmobNativeAdHashMap.get(adUnitId);
        }
        return null;
    }

    /*-- interstitial ad --*/

    /**
     * load admob interstitial ad
     *
     * @param context
     * @param source
     * @param admob_ad_unit_id
     * @param callBack
     */
    public void getLoadAdmobInterstitialAd(final Context context, final String source, final String admob_ad_unit_id,
                                           final boolean needReload, final AdLoadCallBack callBack) {
        // Fails at once through the callback on empty id, null context or ads off.
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null || !BuildConfig.SHOW_AD) {
            LOG.d("preLoadInterstitialAd: " + admob_ad_unit_id);
            if (callBack != null) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }
        // if is loading, return
        if (checkInterstitialLoading(admob_ad_unit_id)) {
            // A cached ad that is reloading ends the call with no callback at all; the caller
            // hears nothing until that ad's own listener fires.
            return;
        }

        // if admob_ad_unit_id has preloaded but not show, callback AdLoaded
        if (checkInterstitialLoaded(admob_ad_unit_id) && callBack != null) {
            // An already loaded ad is handed back without a new request; with a null callback this
            // step is passed over and a new ad is created below.
            callBack.AdLoaded(sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id));
            return;
        }

        // load interstitialAd
        final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        // A first load that is still pending is not in the map yet, so a second call for the same
        // id during that time creates and loads another ad.
        mInterstitialAd.setAdUnitId(admob_ad_unit_id);
        mInterstitialAd.setAdListener(new SimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callBack != null) {
                    callBack.AdFailed("errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Storing the ad here is what later lets checkInterstitialLoaded,
                // showAdmobInterstitialAd and requestNewInterstitial find it.
                if (sInterstitialAdConcurrentHashMap != null)
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                if (callBack != null) {
                    callBack.AdLoaded(mInterstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callBack != null) {
                    callBack.AdClosed();
                }
                // Reloading keeps this listener on the same object, so the callback given on the
                // first call also gets the later reload's loaded and closed events.
                if (needReload)
                    requestNewInterstitial(admob_ad_unit_id);
            }
        });

        // When the request is sent, AdStart follows it; this is the only place the interface's
        // AdStart is called.
        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            if (callBack != null) {
                callBack.AdFailed("InterstitialAd is not init");
            }
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
            if (callBack != null) {
                callBack.AdStart();
            }
            Log.d("mInterstitialAd", "mInterstitialAd init");
        }
    }

    /**
     * show admob interstitial ad
     *
     * @param admob_ad_unit_id
     * @return
     */
    public boolean showAdmobInterstitialAd(String admob_ad_unit_id) {
        // Returns true only when a loaded ad for the id was found and show was called; ads off, an
        // empty id or no loaded ad give false.
        boolean isShow = false;
        if (!TextUtils.isEmpty(admob_ad_unit_id) && BuildConfig.SHOW_AD && checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            isShow = true;
        }
        return isShow;
    }

    /**
     * check if InterstitialAd has Loaded
     *
     * @param admob_ad_unit_id
     * @return
     */
    public boolean checkInterstitialLoaded(String admob_ad_unit_id) {
        // Each step guards the next, so an empty id, a missing key or a null entry gives false
        // before isLoaded is reached.
        return !TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
    }

    /**
     * check if InterstitialAd has loading
     *
     * @param admob_ad_unit_id
     * @return
     */
    private boolean checkInterstitialLoading(String admob_ad_unit_id) {
        // Same chain as checkInterstitialLoaded, but tests isLoading; an ad whose first load is
        // still pending is not found, because it is not stored yet.
        return !TextUtils.isEmpty(admob_ad_unit_id) && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading();
    }

    /**
     * request new InterstitialAd for preloading
     *
     * @param admob_ad_unit_id
     */
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // Reloads only an ad that has loaded before and is now neither loaded nor loading, as
        // after it has been shown and closed; an unknown id or an ad in flight only logs a
        // failure.
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded()
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(adRequest);
            LOG.d("request succcess");
        } else {
            LOG.d("request failed");
        }
    }

    /*================== Common AdLoader ===================*/

    /**
     * release facebook and admob native ad
     *
     * @param admob_ad_unit_id
     */
    public void releaseNativeAd(String admob_ad_unit_id) {
        //release
        if (!TextUtils.isEmpty(admob_ad_unit_id)) {
            // An IllegalStateException from unregisterView is logged and the entry is still
            // removed.
            if (sNativeAdHashMap.containsKey(admob_ad_unit_id) && sNativeAdHashMap.get(admob_ad_unit_id) != null) {
                try {
                    sNativeAdHashMap.get(admob_ad_unit_id).unregisterView();
                } catch (IllegalStateException e) {
                    Log.e("", e.getMessage());
                }
                sNativeAdHashMap.remove(admob_ad_unit_id);
            }

            if (sAdmobNativeAdHashMap != null && sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                com.google.android.gms.ads.formats.NativeAd nativeAd = sAdmobNativeAdHashMap.get(admob_ad_unit_id);
                // Anything other than an app-install ad is cast to a content ad, which holds
                // because loadAdmobNativeAd only stores those two kinds.
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else {
                    ((NativeContentAd) nativeAd).destroy();
                }
                sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
            }
        }
    }

    /**
     * wrap admob native ad data in AdView (according diff ad type)
     *
     * @param nativeAd
     * @return
     */
    public View wrapAdView(Context context, Object nativeAd) {
        // Inflates the layout for the ad's kind, fills the headline, icon or logo, body, call to
        // action and first image, and registers each view with the AdMob ad view so that the SDK
        // handles taps on them.
        try {
            NativeAdView view = null;
            if (nativeAd instanceof NativeAppInstallAd) {//if Admob AppInstallAd
                NativeAppInstallAdView installAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.ad_admob_appinstall_layout, null, false);
                view = installAdView;
                TextView headView = (TextView) installAdView.findViewById(R.id.nativeAdTitle);
                headView.setText(((NativeAppInstallAd) nativeAd).getHeadline());

                ImageView iconVIew = (ImageView) installAdView.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image logoImage = ((NativeAppInstallAd) nativeAd).getIcon();
                if (logoImage != null && iconVIew != null) {
                    iconVIew.setImageDrawable(logoImage.getDrawable());
                }

                TextView callToActionView = (TextView) installAdView.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeAppInstallAd) nativeAd).getCallToAction());

                TextView bodyView = (TextView) installAdView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) nativeAd).getBody());

                ImageView imageView = (ImageView) installAdView.findViewById(R.id.nativeAdImage);
                // Only the first image is used, which matches the single-image request in
                // loadAdmobNativeAd.
                if (((NativeAppInstallAd) nativeAd).getImages() != null && !((NativeAppInstallAd) nativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) nativeAd).getImages().get(0).getDrawable());
                }

                // The call-to-action text gets a floating animation in both ad kinds.
                AnimationUtils.registerFloatingViewAnimator(callToActionView, true);
                installAdView.setHeadlineView(headView);
                installAdView.setIconView(iconVIew);
                installAdView.setImageView(imageView);
                installAdView.setCallToActionView(callToActionView);
                installAdView.setBodyView(bodyView);

                MediaView mediaView = (MediaView) installAdView.findViewById(R.id.nativeAdMediaView);
                // When the ad has video the media view shows and the static image is hidden;
                // otherwise the image shows and the media view keeps its layout visibility.
                if (mediaView != null && ((NativeAppInstallAd) nativeAd).getVideoController().hasVideoContent()) {
                    // if is gif play, will play better in mediaView
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    installAdView.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // The ad is bound only after every asset view has been set on the ad view.
                installAdView.setNativeAd(((NativeAppInstallAd) nativeAd));
                installAdView.setMediaView(mediaView);
            } else if (nativeAd instanceof NativeContentAd) {//if Admob ContentAd
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_admob_content_layout, null, false);
                view = contentAdView;
                TextView headView = (TextView) contentAdView.findViewById(R.id.nativeAdTitle);
                headView.setText(((NativeContentAd) nativeAd).getHeadline());

                ImageView iconVIew = (ImageView) contentAdView.findViewById(R.id.nativeAdIcon);
                // Content ads have a logo rather than an icon, so the logo goes into the icon view
                // and is registered through setLogoView.
                com.google.android.gms.ads.formats.NativeAd.Image logoImage = ((NativeContentAd) nativeAd).getLogo();
                if (logoImage != null && iconVIew != null) {
                    iconVIew.setImageDrawable(logoImage.getDrawable());
                }

                TextView callToActionView = (TextView) contentAdView.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeContentAd) nativeAd).getCallToAction());

                TextView bodyView = (TextView) contentAdView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) nativeAd).getBody());

                ImageView imageView = (ImageView) contentAdView.findViewById(R.id.nativeAdImage);
                if (((NativeContentAd) nativeAd).getImages() != null && !((NativeContentAd) nativeAd).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) nativeAd).getImages().get(0).getDrawable());
                }

                AnimationUtils.registerFloatingViewAnimator(callToActionView, true);

                contentAdView.setHeadlineView(headView);
                contentAdView.setLogoView(iconVIew);
                contentAdView.setImageView(imageView);
                contentAdView.setCallToActionView(callToActionView);
                contentAdView.setBodyView(bodyView);
                contentAdView.setImageView(imageView);
                MediaView mediaView = (MediaView) contentAdView.findViewById(R.id.nativeAdMediaView);
                if (mediaView != null && ((NativeContentAd) nativeAd).getVideoController().hasVideoContent()) {
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    contentAdView.setMediaView(mediaView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                contentAdView.setNativeAd((NativeContentAd) nativeAd);
            }
            // Any object that is neither kind leaves view null, so callers must handle a null
            // result.
            return view;
        } catch (Exception e) {
            // Any failure while filling, such as a view missing from the layout, is printed and
            // null is returned instead of a half-built view.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The native path calls only AdLoaded and AdFailed; the interstitial path also calls AdStart
     * when a request is sent and AdClosed when the ad is dismissed.
     */
    public interface AdLoadCallBack {
        /**
         * ad load callback
         *
         * @param nativeAd the callback of success
         */
        void AdLoaded(Object nativeAd);

        /**
         * AdClosed
         */
        void AdClosed();

        /**
         * Ad Failed
         *
         * @param reason
         */
        void AdFailed(String reason);

        /**
         * start load ad
         */
        void AdStart();
    }
}
