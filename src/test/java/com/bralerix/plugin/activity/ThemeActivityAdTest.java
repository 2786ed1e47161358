/*
 * Tests how ThemeActivity handles ads: the banner placed in ad_container with its loading layer,
 * and what a resume does with the opening interstitial. Each test starts from AdState.reset() and
 * keyboard status 4. The reset runs again after each test because the ad state lives in statics
 * that would otherwise carry over between tests. mSkipSplash is the launch intent the splash hands
 * off with, so the page opens directly.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.MainScreen;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdState;
import com.bralerix.plugin.manager.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityAdTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Intent mSkipSplash = new Intent(mApp, ThemeActivity.class).putExtra("skip_splash", true);

    @After
    public void tearDown() throws Exception {
        AdState.reset();
    }

    @Before
    public void setUp() throws Exception {
        AdState.reset();
        MainScreen.keyboard(4);
    }

    @Test
    public void bannerLoadsAndLoadingLayerHidesOnLoadOrFailure() {
        AdView.queueAd(mApp.getString(R.string.banner_ad_unit_id));
        // The single queued fill is expected to serve only the first launch, so the second launch
        // logs failed_3. In both passes the banner view must be in place and the loading layer
        // must end up GONE.
        for (String event : new String[]{"Banner_main/loaded", "Banner_main/failed_3"}) {
            ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, mSkipSplash).setup().get();
            assertTrue(((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(1) instanceof AdView);
            assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layer).getVisibility());
            assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.equals(event)));
        }
    }

    @Test
    public void resumeShowsReadyOpeningAdOnceElseOpensAdSplash() {
        // With skip_splash the page stays and starts nothing; without it, the page finishes and
        // starts SplashActivity instead.
        assertFalse(Robolectric.buildActivity(ThemeActivity.class, mSkipSplash).setup().get().isFinishing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(ThemeActivity.class).setup().get().isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        String splash = mApp.getString(R.string.admob_ins_unit_id_Ins_splash);
        InterstitialAd.queueAd(splash);
        // Loading with a null listener and idling readies the opening ad. The new page's first
        // resume is expected to show it, so it is no longer ready afterwards.
        AdManager.getInstance().loadOpeningAdIfNeeded(null);
        ShadowLooper.idleMainLooper();
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        assertFalse(AdManager.getInstance().isOpeningAdReady());
        // A second resume must neither finish the page nor start anything, because the ready ad
        // was already used.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // A fresh fill is queued before the shown ad closes, so the reload that follows the close
        // succeeds and the opening ad is ready again.
        InterstitialAd.queueAd(splash);
        InterstitialAd.closeShown();
        ShadowLooper.idleMainLooper();
        assertTrue(AdManager.getInstance().isOpeningAdReady());
    }
}
