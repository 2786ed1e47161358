// Replacement of the outside library's LOG (does the real work), written from this app's callers.
package com.common.util;

import android.util.Log;

public class LOG {
    private static final String TAG = "LOG";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
