/*
 * Tests AdController's native and interstitial ad handling and the native ad screens of
 * AdmobNativeAdLoader. mCallBack appends each callback's name to mEvents, so a test can assert the
 * whole callback sequence as one string. AdState.reset() runs both before and after each test
 * because the controller's maps, the loader and AdManager are held in statics.
 */
package com.bralerix.plugin.ad;

import static com.bralerix.plugin.ad.AdState.open;
import static com.bralerix.plugin.ad.AdState.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdController and AdmobNativeAdLoader. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final AdController mController = AdController.getInstance();
    /**
     * The ordinal of Native_Theme_Apply, the index form that AdManager's single-ref loader takes.
     */
    private final int mUnit = AdConstants.AdUnit.Native_Theme_Apply.ordinal();
    private String mEvents = "";
    private final AdController.AdLoadCallBack mCallBack = new AdController.AdLoadCallBack() {
        public void AdLoaded(Object ad) { mEvents += " loaded"; }
        public void AdClosed() { mEvents += " closed"; }
        public void AdFailed(String reason) { mEvents += " failed"; }
        public void AdStart() { mEvents += " start"; }
    };

    @Before
    @After
    public void reset() throws Exception {
        AdState.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdLoadWrapAndRelease() {
        AdLoader.queueAd("n1", new NativeContentAd("Head", "Body", "Open"));
        // Loading n1 fires only loaded. The wraps and the release that follow add no events, as
        // the final check shows.
        mController.loadAdmobNativeAd(mApp, "test", "n1", mCallBack, false);
        idle();
        // wrapAdView chooses the view by the ad's type: a content ad gets a NativeContentAdView,
        // an app install ad a NativeAppInstallAdView, and any other object null.
        View view = mController.wrapAdView(mApp, mController.getAdmobNativeAd("n1"));
        assertTrue(view instanceof NativeContentAdView);
        assertEquals("Head", ((TextView) view.findViewById(R.id.nativeAdTitle)).getText().toString());
        view = mController.wrapAdView(mApp, new NativeAppInstallAd("App", "Body", "Install"));
        assertTrue(view instanceof NativeAppInstallAdView);
        assertEquals("Install", ((TextView) view.findViewById(R.id.nativeAdCallToAction)).getText().toString());
        assertNull(mController.wrapAdView(mApp, "not an ad"));

        // After the release, nothing is held under n1.
        mController.releaseNativeAd("n1");
        assertNull(mController.getAdmobNativeAd("n1"));
        assertEquals(" loaded", mEvents);
    }

    private void loadInterstitial() {
        mController.getLoadAdmobInterstitialAd(mApp, "test", "i1", true, mCallBack);
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndReloadsAfterClose() {
        // Without a queued fill the first load fails, so there is nothing to show.
        loadInterstitial();
        idle();
        assertFalse(mController.showAdmobInterstitialAd("i1"));
        InterstitialAd.queueAd("i1");
        loadInterstitial();
        idle();
        // A load while an ad is ready reports loaded at once, with no start. The ready ad shows
        // once, and a second show returns false because it was used.
        loadInterstitial();
        assertTrue(mController.showAdmobInterstitialAd("i1"));
        assertFalse(mController.showAdmobInterstitialAd("i1"));

        // With a fill queued for the reload, closing the shown ad fires closed, and the reload
        // that follows fires loaded.
        InterstitialAd.queueAd("i1");
        InterstitialAd.closeShown();
        idle();
        assertTrue(mController.checkInterstitialLoaded("i1"));
        // Trace: first load gives start and failed; second load gives start and loaded; third load
        // gives loaded at once; the close gives closed; the reload gives loaded.
        assertEquals(" start failed start loaded loaded closed loaded", mEvents);
    }

    @Test
    public void heldNativeAdShowsInBothAdmobScreensElseSplashInterstitialLoads() {
        InterstitialAd.queueAd(mApp.getString(R.string.admob_ins_unit_id_Ins_splash));
        // No native fill is queued for the unit, yet the opening ad becomes ready from the queued
        // splash interstitial. With no native ad held, showAd returns false and
        // AdmobInterstitialActivity finishes at once.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(mApp, mUnit, null);
        idle();
        assertTrue(AdManager.getInstance().isOpeningAdReady());
        assertFalse(AdmobNativeAdLoader.showAd(mApp));
        assertTrue(Robolectric.buildActivity(AdmobInterstitialActivity.class).setup().get().isFinishing());

        // a listener may show each native kind as soon as it loads
        SimpleAdListener showOnLoad = new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                mEvents += " " + (AdmobNativeAdLoader.showAd(mApp) ? AdmobNativeAdLoader.getInstance().getNativeAd().getClass().getSimpleName() : "none");
            }
        };
        String unitId = mApp.getString(R.string.admob_native_unit_id_Native_Theme_Apply);
        AdLoader.queueAd(unitId, new NativeAppInstallAd("Head", "Body", "Install"));
        AdManager.getInstance().loadSingleRefAdmobNativeAd(mApp, mUnit, showOnLoad);
        idle();
        AdLoader.queueAd(unitId, new NativeContentAd("Head", "Body", "Install"));
        AdManager.getInstance().loadSingleRefAdmobNativeAd(mApp, mUnit, showOnLoad);
        idle();
        // Each kind was shown from inside onAdLoaded, so both class names appear in load order.
        assertEquals(" NativeAppInstallAd NativeContentAd", mEvents);
        // Drops the first screen start, so open() launches the one for the later load.
        shadowOf(mApp).getNextStartedActivity();
        Activity screen = open(AdmobInterstitialActivity.class);
        assertEquals("Head", text(screen, R.id.nativeAdTitle));
        // The close button finishes the screen. The held ad is then expected to show again in the
        // brand screen, whose close button reads SKIP.
        screen.findViewById(R.id.ad_close).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(AdmobNativeAdLoader.showBrandAd(mApp));
        assertEquals("SKIP", text(open(AdmobBrandInterstitialAcitivity.class), R.id.ad_close));
    }
}
