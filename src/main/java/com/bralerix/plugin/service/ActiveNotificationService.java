/*
 * Schedules a one-shot alarm that starts this service a day later. The service then checks the
 * keyboard status and posts a reminder that opens ThemeActivity unless the status is 4.
 * trySchedule and cancel both build their PendingIntent through getAlarmIntent, so cancel removes
 * exactly the alarm that trySchedule set. cancel(true) also removes a reminder that is already
 * posted. KeyboardInstallNotificationService reuses notify with its own id and channel.
 */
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
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.App;
import com.kikatech.theme.ImeStateManager;

/**
 * Reminds the user a day later to activate the keyboard, unless it is active by then.
 */
public class ActiveNotificationService extends Service {
    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DELAY = 24 * 60 * 60 * 1000L;
    /**
     * Differs from the install reminder's 1002, so the two notifications never replace each other.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "active_reminder";

    public static void trySchedule() {
        Context context = App.getContext();
        // RTC alarms don't wake the device; a reminder that falls due while it sleeps is delivered
        // when it next wakes.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent replaces an earlier alarm, so there is one reminder at a time.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, getAlarmIntent(context));
    }

    /**
     * Works only because getAlarmIntent rebuilds a PendingIntent equal to the one trySchedule
     * passed. With a different request code, component or intent, AlarmManager would find no match
     * and the alarm would stay.
     */
    public static void cancel(boolean cancelNotification) {
        Context context = App.getContext();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(context));
        if (cancelNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call yields a PendingIntent equal to
     * earlier ones, which is what lets set replace and cancel find the alarm.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, ActiveNotificationService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only status 4 suppresses the reminder; every other status posts one.
        if (ImeStateManager.getInstance().getState(this).getStatus() != 4) {
            showNotification();
        }
        // The service exists only for this check: it stops itself, and START_NOT_STICKY keeps it
        // from being restarted if it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification() {
        Intent intent = new Intent(this, ThemeActivity.class);
        intent.putExtra("IS_LOCAL_PUSH", true);
        notify(this, NOTIFICATION_ID, CHANNEL_ID, R.drawable.ic_active_notification,
                getString(R.string.active_notification_text), intent);
    }

    /**
     * Posts a reminder whose tap opens the given page; the install reminder shares it.
     */
    static void notify(Service service, int id, String channelId, int icon, String text, Intent open) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26 on; creating a channel whose id already exists only updates
        // its name, so calling this on every reminder adds nothing new.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(channelId,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(service, channelId);
        } else {
            builder = new Notification.Builder(service);
        }
        // The tap starts the activity from outside any task, so NEW_TASK is needed; CLEAR_TOP
        // closes activities above an instance of that page that is already running.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both reminders use request code 0 here, but their intents name different activities, so
        // Intent.filterEquals keeps their PendingIntents apart.
        builder.setSmallIcon(icon)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        // Posting with the same id replaces a reminder that is still showing instead of adding a
        // second one.
        nm.notify(id, builder.build());
    }

    /**
     * Started only, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
