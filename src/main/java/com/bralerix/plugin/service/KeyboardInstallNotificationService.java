package com.bralerix.plugin.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
        if (ImeStateManager.getInstance().getState(this).getStatus() == 1) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            Intent open = new Intent(this, SplashActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setSmallIcon(R.drawable.ic_install_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.install_view_notification_install_introduction))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
            nm.notify(NOTIFICATION_ID, builder.build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
