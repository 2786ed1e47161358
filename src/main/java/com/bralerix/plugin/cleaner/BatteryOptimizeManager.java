/*
 * Lazy singleton that passes four status changes, for the battery optimize screen and for its ad,
 * to registered listeners; each notify method maps to one Status value. Listeners are called
 * synchronously on the caller's thread, in registration order.
 */
package com.bralerix.plugin.cleaner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the battery optimize screen and its ad are shown or hidden.
 */
public class BatteryOptimizeManager {
    private static BatteryOptimizeManager sInstance;
    /**
     * A copy-on-write list lets a listener register or unregister during notifyStatus; the loop
     * keeps the snapshot it started with.
     */
    private final List<StatusListener> mListeners = new CopyOnWriteArrayList<>();

    public enum Status {
        OPTIMIZE_ACTIVITY_SHOW, OPTIMIZE_ACTIVITY_HIDE, OPTIMIZE_AD_SHOW, OPTIMIZE_AD_HIDE
    }

    public interface StatusListener {
        void onStatusChanged(Status status);
    }

    public static synchronized BatteryOptimizeManager getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryOptimizeManager();
        }
        return sInstance;
    }

    public void registerListener(StatusListener listener) {
        // Null and duplicate registrations are ignored, so each listener hears each status once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(StatusListener listener) {
        mListeners.remove(listener);
    }

    public void notifyOptimizeActivityShow() {
        notifyStatus(Status.OPTIMIZE_ACTIVITY_SHOW);
    }

    public void notifyOptimizeActivityHide() {
        notifyStatus(Status.OPTIMIZE_ACTIVITY_HIDE);
    }

    public void notifyOptimizeAdShow() {
        notifyStatus(Status.OPTIMIZE_AD_SHOW);
    }

    public void notifyOptimizeAdHide() {
        notifyStatus(Status.OPTIMIZE_AD_HIDE);
    }

    private void notifyStatus(Status status) {
        for (StatusListener listener : mListeners) {
            listener.onStatusChanged(status);
        }
    }
}
