/*
 * Robolectric tests for the splash screen. With no keyboard installed, the splash stays on its
 * install page and starts nothing. Once the keyboard package is installed, enabled and default, it
 * moves on to ThemeActivity with skip_splash set: at once when the interstitial gets no ad, or
 * only after a shown ad is closed. assertMain checks that hand-off, and that idling five more
 * seconds starts no second screen.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void freshDeviceShowsInstallPage() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.install_button).isShown());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void activeKeyboardGoesOnAfterAdFailsOrCloses() {
        // The id is in package/class form. The package is installed through the shadow package
        // manager, and the id is written as both enabled and default, which is the state this test
        // treats as an active keyboard.
        String ime = "com.qisiemoji.inputmethod/.Ime";
        shadowOf(mApp.getPackageManager()).installPackage(
                new android.content.pm.PackageInfo() {{ packageName = "com.qisiemoji.inputmethod"; }});
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ime);
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime);

        // no fill
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertMain(activity);

        // an ad that shows, then closes
        InterstitialAd.queueAd(mApp.getString(R.string.admob_ins_unit_id_Ins_splash));
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has started while the ad is on screen; closing it is what lets the splash move
        // on.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        InterstitialAd.closeShown();
        assertMain(activity);
    }

    private void assertMain(SplashActivity activity) {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip_splash", false));
        assertTrue(activity.isFinishing());
        // Any start scheduled within the next five seconds would surface here, so the null check
        // proves the hand-off happens exactly once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
