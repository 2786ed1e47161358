// Replacement of the outside library's ResUtils (does the real work), written from this app's callers.
package com.common.util;

import android.content.Context;

public class ResUtils {
    /** String resource by name, null when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
