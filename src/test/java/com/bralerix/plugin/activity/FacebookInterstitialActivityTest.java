/*
 * Robolectric tests for the full-screen ad activities. setUp resets AdState, queues a Facebook
 * native ad for the Ins_splash unit, and loads the opening ad with a listener that counts
 * onAdClosed; tearDown resets again so queued ads don't carry over to the next test. Each test
 * shows the opening ad through AdManager, opens the activity with AdState.open and checks its
 * texts. The tests also check that a click or back finishes the screen with exactly one close,
 * that the screen finishes at once without an ad, and that the brand screen makes its ad views
 * clickable and shows the keyboard logo.
 */
package com.bralerix.plugin.activity;

import static com.bralerix.plugin.ad.AdState.open;
import static com.bralerix.plugin.ad.AdState.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterstitialActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Counts onAdClosed calls; JUnit builds a new instance for each test, so the count starts at 0
     * every time.
     */
    private int mClosed;

    @After
    public void tearDown() throws Exception {
        AdState.reset();
    }

    @Before
    public void setUp() throws Exception {
        AdState.reset();
        NativeAd.queueAd(mApp.getString(R.string.fb_native_unit_id_Ins_splash), "Title", "Body", "Install");
        AdManager.getInstance().loadOpeningAdIfNeeded(new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                mClosed++;
            }
        });
        // Runs the load callbacks posted to the main looper, so the ad is ready before each test
        // body starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openingAdShowsOnceAndClickCloses() {
        // The ad loaded in setUp must be shown, and showing it uses it up, so isOpeningAdReady
        // turns false and the ad cannot show twice.
        assertTrue(AdManager.getInstance().showMainAd(null, false));
        assertFalse(AdManager.getInstance().isOpeningAdReady());
        Activity screen = open(FacebookInterstitialActivity.class);
        assertEquals("Title", text(screen, R.id.nativeAdTitle));
        assertEquals("Body", text(screen, R.id.nativeAdBody));
        assertEquals("Install", text(screen, R.id.nativeAdCallToAction));

        // A call-to-action click must finish the screen, report exactly one close and log an event
        // starting with adIns/click under Tracker.
        screen.findViewById(R.id.nativeAdCallToAction).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, mClosed);
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.startsWith("adIns/click")));
    }

    @Test
    public void backClosesOnce() {
        assertTrue(AdManager.getInstance().showMainAd(null, false));
        Activity screen = open(FacebookInterstitialActivity.class);
        // Back must close the screen like a click, still counting one close, not two.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(1, mClosed);
    }

    @Test
    public void noAdClosesAtOnce() {
        // Without a shown ad, the activity finishes during setup, both with no extras and with the
        // facebook extra set to 1.
        assertTrue(Robolectric.buildActivity(FacebookInterstitialActivity.class).setup().get().isFinishing());
        Intent intent = new Intent(mApp, FacebookInterstitialActivity.class).putExtra("facebook", 1);
        assertTrue(Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void brandScreenHasSkipClickableAdAndKeyboardLogo() {
        // A package of this name is installed before the screen opens, and the test then expects
        // keyboard_logo in nativeAdIconView.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.emoji.ikeyboard";
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // This test uses forceShowMainAd rather than showMainAd, and it too must return true.
        assertTrue(AdManager.getInstance().forceShowMainAd(null, false));
        Activity screen = open(BrandInterstitialAcitivity.class);
        assertEquals("SKIP", text(screen, R.id.bt_fb_videoad_skip));
        // Each of these six ad views must react to clicks.
        for (int id : new int[]{R.id.nativeAdMediaView, R.id.nativeAdIcon, R.id.nativeAdStarRating,
                R.id.nativeAdTitle, R.id.nativeAdBody, R.id.nativeAdCallToAction}) {
            assertTrue(screen.findViewById(id).hasOnClickListeners());
        }
        ImageView logo = (ImageView) screen.findViewById(R.id.nativeAdIconView);
        // getCreatedFromResId checks which resource the drawable came from, not merely that an
        // image is set.
        assertEquals(R.drawable.keyboard_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Tapping SKIP must finish the screen.
        screen.findViewById(R.id.bt_fb_videoad_skip).performClick();
        assertTrue(screen.isFinishing());
    }
}
