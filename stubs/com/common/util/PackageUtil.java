// Replacement of the outside library's PackageUtil (does the real work), written from this app's callers.
package com.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {
    /** Store page of pkg: the market link with source as referrer, else the https page. */
    public static void gotoGooglePlay(Context context, String pkg, String source) {
        Intent market = view("market://details?id=" + pkg + "&referrer=utm_source%3D" + source);
        if (context.getPackageManager().resolveActivity(market, 0) == null || !start(context, market)) {
            start(context, view("https://play.google.com/store/apps/details?id=" + pkg));
        }
    }

    public static void gotoGP(Context context, String url) {
        start(context, view(url));
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
