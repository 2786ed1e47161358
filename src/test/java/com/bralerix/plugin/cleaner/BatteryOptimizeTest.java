/*
 * Robolectric tests of the battery guide flow. GuardService opens a guide window for battery
 * broadcasts, and the window's buttons close it; the try button also starts
 * BatteryOptimizeActivity. That screen loads an interstitial for its unit and then finishes,
 * tracking why no ad was shown. Results are read through MainScreen.tracked(), the shadow
 * WindowManager's view list and BatteryOptimizeManager's status listener. AdState.reset() runs
 * before each test so each one starts from reset ad state.
 */
package com.bralerix.plugin.cleaner;

import static com.bralerix.plugin.cleaner.BatteryOptimizeManager.Status.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.MainScreen;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdState;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.manager.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Interstitial unit id of the battery window; queueing an ad for it lets the screen's load
     * succeed.
     */
    private final String mUnit = mApp.getString(R.string.admob_ins_unit_id_battery_window);

    /** Reads the unit id under a package name that has none. */
    public static class NoUnitIdActivity extends BatteryOptimizeActivity {
        @Override
        public String getPackageName() {
            // With this package name the screen is expected to find no unit id and finish before
            // any load, tracking ad_id_not_set.
            return "none";
        }
    }

    @Before
    public void setUp() throws Exception {
        AdState.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // Views added through the app's WindowManager, as recorded by its Robolectric shadow; the
        // guide window is the first.
        return ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void guideWindowOnBatteryEvents() {
        // The service must be running for the broadcasts below to open the guide window.
        Robolectric.buildService(GuardService.class).create().startCommand(0, 1);
        // In order: low battery, plugged in and full, and power disconnected; index i picks the
        // matching text, tracking name and background.
        Intent[] events = {new Intent(Intent.ACTION_BATTERY_LOW), new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 1).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL),
                new Intent(Intent.ACTION_POWER_DISCONNECTED)};
        int[] texts = {R.string.battery_low_charge, R.string.battery_full_charge, R.string.charge_disconnecte};
        String[] names = {"type_battert_low", "type_battert_full", "type_usb_disconnected"};
        int red = R.mipmap.pub_create_shortcut_window_gradientred_content_container_bg;
        int green = R.mipmap.pub_create_shortcut_window_gradientgreen_content_container_bg;
        for (int i = 0; i < 3; i++) {
            mApp.sendBroadcast(events[i]);
            idle();
            View window = windows().get(0);
            assertEquals(mApp.getString(texts[i]), ((TextView) window.findViewById(R.id.mow_content_tv)).getText().toString());
            // Only the low-battery window uses the red background.
            assertEquals(i == 0 ? red : green, shadowOf(window.findViewById(R.id.mow_content_fl).getBackground()).getCreatedFromResId());
            // The full-charge window is left through its try button, the other two through close;
            // either way the window must be removed.
            window.findViewById(i == 1 ? R.id.mow_try_btn : R.id.btn_close).performClick();
            assertTrue(windows().isEmpty());
            // For example, i = 1 must have tracked battery_window/type_battert_full/optimize.
            assertTrue(MainScreen.tracked().contains("battery_window/" + names[i] + (i == 1 ? "/optimize" : "/close")));
        }
        // The first activity started in the loop must be the optimize screen, carrying the source
        // of the full-charge event.
        Intent optimize = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        assertEquals("type_battert_full", optimize.getStringExtra("extra_source_from"));
    }

    /** As the guide window opens it; the ad load's answer is not run yet. */
    private ActivityController<? extends Activity> open(Class<? extends BatteryOptimizeActivity> c) {
        Intent intent = new Intent().putExtra("extra_source_from", "type_battert_low");
        return Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume();
    }

    /** Destroys the screen; returns the close reason it tracked, "" for none. */
    private String close(ActivityController<? extends Activity> c) {
        // Only events tracked during destroy are searched, so reasons from earlier screens in the
        // same test are not read again.
        int from = MainScreen.tracked().length();
        c.pause().stop().destroy();
        String added = MainScreen.tracked().substring(from);
        int at = added.indexOf("ad_not_show_reason=");
        // 19 is the length of ad_not_show_reason=, and the value ends at the next comma or closing
        // brace: {ad_not_show_reason=timer_up, x=1} gives timer_up.
        return at < 0 ? "" : added.substring(at + 19).split("[,}]")[0];
    }

    @Test
    public void loadedAdIsShownAndMainScreenSkipsItsAd() {
        List<BatteryOptimizeManager.Status> status = new ArrayList<>();
        BatteryOptimizeManager.getInstance().registerListener(status::add);
        MainScreen.keyboard(4);
        ActivityController<ThemeActivity> theme = MainScreen.open();
        MainScreen.openingAd();
        theme.pause();

        // The next load for the battery unit succeeds, so the screen shows the ad and finishes.
        InterstitialAd.queueAd(mUnit);
        ActivityController<? extends Activity> c = open(BatteryOptimizeActivity.class);
        idle();
        assertTrue(c.get().isFinishing());
        assertTrue(MainScreen.tracked().contains("battery_window_ins_type_battert_low/loaded"));
        InterstitialAd.closeShown();
        assertEquals("", close(c));
        assertEquals(Arrays.asList(OPTIMIZE_ACTIVITY_SHOW, OPTIMIZE_AD_SHOW, OPTIMIZE_AD_HIDE, OPTIMIZE_ACTIVITY_HIDE),
                status.subList(status.size() - 4, status.size()));
        theme.resume();
        // The resumed theme screen is expected to leave its opening ad unshown, so it is still
        // ready.
        assertTrue(AdManager.getInstance().isOpeningAdReady());
    }

    @Test
    public void closeReasons() {
        // Nothing is queued for the unit, so the load fails once the looper idles.
        ActivityController<? extends Activity> c = open(BatteryOptimizeActivity.class);
        idle();
        assertTrue(c.get().isFinishing());
        assertEquals("load_ad_failed", close(c));
        c = open(NoUnitIdActivity.class);
        assertTrue(c.get().isFinishing());
        assertEquals("ad_id_not_set", close(c));

        // an earlier load of the unit is still going on, so the screen waits for it
        InterstitialAd.queueAd(mUnit);
        AdController.getInstance().getLoadAdmobInterstitialAd(mApp, "test", mUnit, false, null);
        idle();
        AdController.getInstance().showAdmobInterstitialAd(mUnit);
        for (String reason : new String[]{"back_pressed", "home_pressed", "timer_up"}) {
            AdController.requestNewInterstitial(mUnit);
            c = open(BatteryOptimizeActivity.class);
            if (reason.startsWith("back")) {
                c.get().onBackPressed();
            } else if (reason.startsWith("home")) {
                // The system sends this broadcast when home is pressed.
                mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                idle();
            } else {
                // Eight seconds of main-looper time must be enough for the screen's timer to end
                // it.
                ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
                assertTrue(c.get().isFinishing());
            }
            assertEquals(reason, close(c));
        }
    }
}
