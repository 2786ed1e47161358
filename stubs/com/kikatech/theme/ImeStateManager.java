// Replacement of the outside library's ImeStateManager (does the real work), written from this app's callers.
package com.kikatech.theme;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.common.util.PackageUtil;

/** State of the keyboard this theme is for, read anew on each call. */
public class ImeStateManager {
    private static final String[] PACKAGES = {"com.qisiemoji.inputmethod", "com.emoji.ikeyboard"};
    private static ImeStateManager sInstance;

    public static synchronized ImeStateManager getInstance() {
        if (sInstance == null) sInstance = new ImeStateManager();
        return sInstance;
    }

    /** Status 1 not installed, 2 not enabled, 3 enabled but not default, 4 default. */
    public StateHolder getState(Context context) {
        for (String pkg : PACKAGES) {
            if (PackageUtil.isPackageInstalled(context, pkg)) {
                ContentResolver cr = context.getContentResolver();
                int status = 2;
                String enabled = Settings.Secure.getString(cr, Settings.Secure.ENABLED_INPUT_METHODS);
                if (enabled != null && (":" + enabled).contains(":" + pkg + "/")) {
                    String def = Settings.Secure.getString(cr, Settings.Secure.DEFAULT_INPUT_METHOD);
                    status = def != null && def.startsWith(pkg + "/") ? 4 : 3;
                }
                return new StateHolder(status, pkg);
            }
        }
        return new StateHolder(1, PACKAGES[0]);
    }
}
