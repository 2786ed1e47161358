// Replacement of the outside library's Tracker (does the real work), written from this app's callers.
// The analytics server cannot be had: each event goes to the log, tag "Tracker",
// as "name/action/label {extras}".
package com.common.track;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {
    public static void onEvent(Context context, String name) {
        log(null, name);
    }

    public static void onEvent(Context context, String name, String action) {
        log(null, name, action);
    }

    public static void onEvent(Context context, String name, String action, Map<String, String> extra) {
        log(extra, name, action);
    }

    public static void onCountEvent(Context context, String name, Map<String, String> extra) {
        log(extra, name);
    }

    public static void onEventRealTime(Context context, String name, String action, String label,
                                       Map<String, String> extra) {
        log(extra, name, action, label);
    }

    private static void log(Map<String, String> extra, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (n != null) sb.append(sb.length() > 0 ? "/" : "").append(n);
        }
        if (extra != null) sb.append(' ').append(extra);
        Log.i("Tracker", sb.toString());
    }
}
