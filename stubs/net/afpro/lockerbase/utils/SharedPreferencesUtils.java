// Replacement of the outside library's SharedPreferencesUtils (does the real work), written from this app's callers.
package net.afpro.lockerbase.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {
    public static boolean getBoolean(Context context, String key, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
