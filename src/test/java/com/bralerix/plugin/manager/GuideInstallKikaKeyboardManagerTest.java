/*
 * Checks the install page's once-in-24-hours rule, which is kept as a show time in default shared
 * preferences. It also checks that the guide dialog is allowed only after a logged show, and that
 * the page is blocked once the keyboard package is installed.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.common.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideInstallKikaKeyboardManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final GuideInstallKikaKeyboardManager mManager = GuideInstallKikaKeyboardManager.getInstance();

    private void shownHoursAgo(int hours) {
        // Backdates the logged show: 23 hours gives a time 82,800,000 ms before now, still inside
        // the 24-hour window.
        SharedPreferenceUtil.getDefault(mApp).edit()
                .putLong("install_page_show_time", System.currentTimeMillis() - hours * 3600_000L).commit();
    }

    @Test
    public void installPageAtMostOnceIn24Hours() {
        assertTrue(mManager.canShowInstallPage(mApp));
        assertFalse(mManager.canShowGuideInstallDialog());
        mManager.logInstallPageShowTime(mApp);
        assertFalse(mManager.canShowInstallPage(mApp));
        // The guide dialog needs a logged page show.
        assertTrue(mManager.canShowGuideInstallDialog());
        shownHoursAgo(23);
        assertFalse(mManager.canShowInstallPage(mApp));
        shownHoursAgo(25);
        assertTrue(mManager.canShowInstallPage(mApp));
        mManager.logInstallPageShowTime(mApp);
        mManager.clearInstallPageShowTimeLog(mApp);
        assertTrue(mManager.canShowInstallPage(mApp));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.emoji.ikeyboard";
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // An installed keyboard blocks the page even with no show time logged.
        assertFalse(mManager.canShowInstallPage(mApp));
    }
}
