/*
 * Background service whose onCreate registers one receiver for battery low, battery changed and
 * power disconnected. The receiver maps each event to a guide window type and asks
 * GuideWindowManager to show it. START_STICKY asks the system to recreate the service after it is
 * killed, which registers the receiver again. The static start method starts it.
 */
package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.bralerix.plugin.cleaner.GuideWindowManager;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Stays running and shows the battery GuideWindow on battery low (4), full while charging (5) and
 * charger disconnected (6).
 */
public class GuardService extends Service {
    /**
     * Full state from the previous BATTERY_CHANGED; type 5 fires only when this changes from false
     * to true.
     */
    private boolean mFullShown;

    public static void start(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 0 means no window for this broadcast.
            int type = 0;
            if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                type = 4;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                type = 6;
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Full counts only while the charger is plugged in. For example, the broadcasts
                // full, full, then unplugged give type 5 once, then nothing, then reset
                // mFullShown, so the next full charge shows the window again.
                boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
                        && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                // BATTERY_CHANGED repeats while full, so the window shows once per full charge.
                if (full && !mFullShown) {
                    type = 5;
                }
                mFullShown = full;
            }
            // Not over the battery optimize screen itself.
            if (type != 0 && !SharedPreferencesUtils.getBoolean(context, "pref_battery_activtity_show", false)) {
                GuideWindowManager.getInstance().show(context, type);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        // BATTERY_CHANGED is sticky, so registering delivers the current state at once; a phone
        // that is already full and plugged in gets type 5 right after start.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(mBatteryReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
