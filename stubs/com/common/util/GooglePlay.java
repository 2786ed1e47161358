// Replacement of the outside library's GooglePlay (does the real work), written from this app's callers.
package com.common.util;

import android.content.Context;

public class GooglePlay {
    /** Without a source the app's own package is the referrer. */
    public static void startGooglePlayByKochava(String pkg, Context context) {
        startGooglePlayByKochava(pkg, context, context.getPackageName());
    }

    public static void startGooglePlayByKochava(String pkg, Context context, String source) {
        PackageUtil.gotoGooglePlay(context, pkg, source);
    }
}
