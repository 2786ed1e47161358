/*
 * Robolectric helpers that set up what a test needs before the main screen opens. keyboard fakes
 * the keyboard package and its input-method settings, launchable gives it a launcher activity,
 * openingAd queues an interstitial and loads the opening ad, and open starts ThemeActivity. The
 * helpers that start asynchronous work idle the main looper before returning, so their results are
 * visible at once. tracked returns everything logged under the Tracker tag.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** Test helper: the keyboard's status, the main screen as the app opens it, tracked events. */
public class MainScreen {
    /**
     * The package the helpers install and point the input-method settings at.
     */
    public static final String KEYBOARD = "com.qisiemoji.inputmethod";

    /** Installs the keyboard at status 2 (installed), 3 (enabled) or 4 (default input method). */
    public static void keyboard(int status) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Input-method id in package/class form, the form the secure settings store.
        String ime = KEYBOARD + "/.Ime";
        // Status 3 or 4 lists the keyboard as enabled, and only status 4 also makes it the
        // default; any status up to 2 clears both, leaving it merely installed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, status > 2 ? ime : "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, status > 3 ? ime : "");
    }

    /** Gives the installed keyboard a launcher activity. */
    public static void launchable() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName(KEYBOARD, KEYBOARD + ".Main");
        // The activity alone is not enough: getLaunchIntentForPackage, used by State.onAdShown,
        // also needs the MAIN/LAUNCHER filter added below.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static ActivityController<ThemeActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("skip_splash", true);
        ActivityController<ThemeActivity> c = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        // Runs what the activity posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    public static void openingAd() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAd.queueAd(app.getString(R.string.admob_ins_unit_id_Ins_splash));
        AdManager.getInstance().loadOpeningAdIfNeeded(null);
        // Runs the load callbacks posted to the main looper, so the opening ad is ready when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String tracked() {
        // Each message is followed by a newline; an empty log yields an empty string.
        return ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg + "\n").collect(Collectors.joining());
    }
}
