/*
 * Follows the activation reminder's scheme: an alarm set a day ahead starts this service, which
 * posts a reminder opening SplashActivity only while the keyboard status is 1, then stops itself.
 * Posting goes through ActiveNotificationService.notify with id 1002 and a channel of its own.
 */
package com.bralerix.plugin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.kikatech.theme.ImeStateManager;

/**
 * Reminds the user a day later to install the keyboard, unless it is installed by then.
 */
public class KeyboardInstallNotificationService extends Service {
    private static final long DELAY = 24 * 60 * 60 * 1000L;
    private static final int NOTIFICATION_ID = 1002;
    private static final String CHANNEL_ID = "install_reminder";

    public static void tryKeyboardInstallNotificationSchedule() {
        Context context = App.getContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent replaces an earlier alarm, so there is one reminder at a time.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, PendingIntent.getService(context, 0,
                new Intent(context, KeyboardInstallNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Status 1 is the only status that posts; once the keyboard is past it, the alarm just
        // stops the service.
        if (ImeStateManager.getInstance().getState(this).getStatus() == 1) {
            ActiveNotificationService.notify(this, NOTIFICATION_ID, CHANNEL_ID, R.drawable.ic_install_notification,
                    getString(R.string.install_view_notification_install_introduction), new Intent(this, SplashActivity.class));
        }
        stopSelf(startId);
        // Not restarted if killed; the check runs once per alarm.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
