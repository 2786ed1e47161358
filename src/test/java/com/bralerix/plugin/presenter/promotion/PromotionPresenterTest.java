/*
 * Robolectric tests of the keyboard install page on SplashActivity. Clicks open the store page of
 * com.qisiemoji.inputmethod and are counted in default shared preferences. Destroying the page
 * schedules an alarm, whose intent makes KeyboardInstallNotificationService post a notification
 * leading back to the page, unless the keyboard has been installed.
 */
package com.bralerix.plugin.presenter.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromotionPresenterTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void installPageOpensStoreCountsAndRemindsOnClose() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        activity.findViewById(R.id.install_button).performClick();
        assertStore();
        ((View) activity.findViewById(R.id.install_button).getParent()).performClick();
        assertStore();

        controller.pause().resume();
        // The counters are written by work on the worker handler, so its looper is idled before
        // they are read.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mApp);
        assertEquals(2, sp.getInt("install_page_click_install_count", 0));
        // The page count is expected to be 2 after the resume from setup plus one pause-resume
        // cycle.
        assertEquals(2, sp.getInt("install_page_count", 0));

        controller.pause().stop().destroy();
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent holds the intent the service is started with, as the
        // alarm would deliver it.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(KeyboardInstallNotificationService.class, alarm).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderOnceKeyboardInstalled() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(mApp.getPackageManager()).installPackage(
                new PackageInfo() {{ packageName = "com.qisiemoji.inputmethod"; }});
        controller.pause().stop().destroy();
        assertNull(shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Even when started without the alarm's intent, the service posts no notification.
        Robolectric.buildService(KeyboardInstallNotificationService.class).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    private void assertStore() {
        String url = shadowOf(mApp).getNextStartedActivity().getDataString();
        // The check passes for either the market link or the https store page; the URL is the
        // failure message.
        assertTrue(url, url.contains("id=com.qisiemoji.inputmethod"));
    }
}
