/*
 * Loads one native ad through the Google Mobile Ads AdLoader and keeps it in a lazily created
 * shared instance. When no ad unit ID is configured, or the native request fails, it falls back to
 * the splash interstitial through AdManager. The static loadAd reads the ad unit ID from a string
 * resource, and the instance loadAd builds the request with loadAdmobNativeAd. Whichever format
 * arrives, app-install or content, is stored in mNativeAd. showAd and showBrandAd launch their
 * activity only once that field is set, and wrapAdView binds an ad's assets into a caller-supplied
 * layout.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ResUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.smartcross.app.R;

public class AdmobNativeAdLoader {

    /**
     * Created on first call to getInstance; the static loadAd, showAd and showBrandAd all go
     * through it, so they share one mNativeAd.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;
    /**
     * Holds the builder returned by the last instance loadAd; it is only stored here and not read
     * again in this class.
     */
    private AdLoader.Builder mBuilder;
    /**
     * The latest loaded ad of either format, or null until a load callback has run; a later load
     * overwrites it.
     */
    private NativeAd mNativeAd;

    /**
     * A null listener is replaced with an empty SimpleAdListener so the callbacks below never need
     * a null check.
     */
    public static void loadAd(SimpleAdListener adListener) {
        if (adListener == null) {
            adListener = new SimpleAdListener();
        }
        // The ID comes from the string resource named banner_ad_unit_id; an empty or missing value
        // sends the request to the splash interstitial instead of the native loader.
        String adUnitId = getAdUnitId("banner_ad_unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), adListener);
        } else {
            getInstance().loadAd(App.getContext(),adUnitId, adListener);
        }
    }
    /**
     * Returns null for a null or empty key without touching resources; otherwise the resource
     * string is looked up by name in the application context.
     */
    public static String getAdUnitId(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return ResUtils.getString(App.getContext(),key);
    }

    /**
     * With an empty adUnitId nothing is requested and the listener gets no callback, unlike the
     * static loadAd, which falls back to the interstitial.
     */
    public void loadAd(Context context,String adUnitId, final SimpleAdListener listener) {
        if (!TextUtils.isEmpty(adUnitId)) {
            mBuilder = AdmobNativeAdLoader.loadAdmobNativeAd(context, adUnitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                @Override
                                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                    // mNativeAd is assigned first, so code in onAdLoaded that
                                    // calls getNativeAd or showAd sees the new ad.
                                    mNativeAd = nativeAppInstallAd;
                                    listener.onAdLoaded();
                                }
                            }, new NativeContentAd.OnContentAdLoadedListener() {
                                @Override
                                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                    // Same handling as the app-install branch, so callers see one
                                    // onAdLoaded whichever format arrives.
                                    mNativeAd = nativeContentAd;
                                    listener.onAdLoaded();
                                }
                            }
                    , new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    listener.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);

                                    AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), listener);
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    listener.onAdClicked();
                                }
                            }
            );
        }
    }


    /**
     * Lazy creation with no locking, so it is meant to be called from one thread such as the main
     * thread.
     */
    public static AdmobNativeAdLoader getInstance() {
        if (sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Registers both native formats on one request, so at most one of the two loaded listeners is
     * expected per request. The request starts right away; the builder is returned for the caller
     * to keep.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context,String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener,
                                                     NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener,
                                                     com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        if (builder != null) {
            AdLoader adLoader = builder.forAppInstallAd(appInstallAdLoadedListener)
                    .forContentAd(contentAdLoadedListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Only a single image is requested.
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                            .setAdChoicesPlacement(3)
                            .build()).build();

            // An empty AdRequest carries no targeting or extra parameters.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        return builder;
    }

    /**
     * Returns a NativeAppInstallAdView or NativeContentAdView wrapping the given view, or null
     * when the ad is neither format or any step throws. The layout is expected to hold TextViews
     * with the ids nativeAdTitle, nativeAdCallToAction and nativeAdBody; a missing one throws on
     * setText and the method returns null.
     */
    public static View wrapAdView(Context context, final Object ad, final View view) {
        View result = null;
        try {
            // The inflated layout is made to fill its new parent wrapper.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                nativeAppInstallAdView.addView(view);
                TextView title = (TextView) view.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeAppInstallAd) ad).getHeadline());

                ImageView iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);
                NativeAd.Image image = ((NativeAppInstallAd) ad).getIcon();
                // Icon and cover views are optional in the layout: if either the view or the asset
                // is absent, that asset is skipped.
                if (image != null && iconView != null) {
                    Drawable drawable = image.getDrawable();
                    iconView.setImageDrawable(drawable);
                }
                TextView cta = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                cta.setText(((NativeAppInstallAd) ad).getCallToAction());
                TextView body = (TextView) view.findViewById(R.id.nativeAdBody);
                body.setText(((NativeAppInstallAd) ad).getBody());
                ImageView coverView = (ImageView) view.findViewById(R.id.nativeAdImage);
                // Only the first image is shown; with setRequestMultipleImages(false) the list is
                // expected to hold at most one.
                if (((NativeAppInstallAd) ad).getImages() != null && !((NativeAppInstallAd) ad).getImages().isEmpty() && coverView != null) {
                    coverView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }

                nativeAppInstallAdView.setHeadlineView(title);
                nativeAppInstallAdView.setIconView(iconView);
                nativeAppInstallAdView.setImageView(coverView);
                nativeAppInstallAdView.setCallToActionView(cta);
                nativeAppInstallAdView.setBodyView(body);

                MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
                if (null != mediaView) {
                    // The media view is registered here only when the ad has video content.
                    if (((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                        nativeAppInstallAdView.setMediaView(mediaView);
                    }
                }
                // setNativeAd is posted to run after the view has been queued on the UI thread, so
                // the asset views are already registered when the ad is attached.
                nativeAppInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                nativeAppInstallAdView.setMediaView(mediaView);
                result = nativeAppInstallAdView;
            } else if (ad instanceof NativeContentAd) {
                final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                nativeContentAdView.addView(view);
                TextView title = (TextView) view.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeContentAd) ad).getHeadline());
                ImageView iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);

                // Content ads have a logo rather than an app icon; it goes into the same
                // nativeAdIcon view and is registered as the logo view.
                NativeAd.Image logo = ((NativeContentAd) ad).getLogo();
                if (logo != null && iconView != null) {
                    Drawable drawable = logo.getDrawable();
                    iconView.setImageDrawable(drawable);
                }

                TextView cta = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                cta.setText(((NativeContentAd) ad).getCallToAction());
                TextView body = (TextView) view.findViewById(R.id.nativeAdBody);
                body.setText(((NativeContentAd) ad).getBody());
                ImageView coverView = (ImageView) view.findViewById(R.id.nativeAdImage);
                if (((NativeContentAd) ad).getImages() != null && !((NativeContentAd) ad).getImages().isEmpty() && coverView != null) {
                    coverView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }


                nativeContentAdView.setHeadlineView(title);
                nativeContentAdView.setLogoView(iconView);
                nativeContentAdView.setImageView(coverView);
                nativeContentAdView.setCallToActionView(cta);
                nativeContentAdView.setBodyView(body);
                nativeContentAdView.setImageView(coverView);

                // As in the app-install branch, attaching the ad is deferred until after the asset
                // views are registered.
                nativeContentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeContentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });

                result = nativeContentAdView;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns false when no native ad has loaded yet; otherwise starts AdmobInterstitialActivity
     * in a new task, so a non-activity context works.
     */
    public static boolean showAd(Context context) {
        if (getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check as showAd, but opens the brand interstitial activity instead.
     */
    public static boolean showBrandAd(Context context) {
        if (getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
