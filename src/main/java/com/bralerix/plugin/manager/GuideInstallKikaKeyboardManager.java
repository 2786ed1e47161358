/*
 * Chooses between the full install page and a dialog while the IME state status is 1.
 * canShowInstallPage allows the page once 24 hours have passed since the time stored under
 * install_page_show_time. Callers call logInstallPageShowTime after showing the page to start the
 * next interval. canShowGuideInstallDialog is the plain negation, so it is also true when the
 * status is not 1. clearInstallPageShowTimeLog removes the stored time, which allows the page at
 * once.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.util.SharedPreferenceUtil;
import com.kikatech.theme.ImeStateManager;
import com.bralerix.plugin.R;

/**
 * While the keyboard is missing: the install page at most once a day, and in between a dialog.
 */
public class GuideInstallKikaKeyboardManager {
    private static final String KEY_SHOW_TIME = "install_page_show_time";
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;
    private static GuideInstallKikaKeyboardManager sInstance;

    public static synchronized GuideInstallKikaKeyboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideInstallKikaKeyboardManager();
        }
        return sInstance;
    }

    /** The keyboard is not installed and the install page was not shown in the last 24 h. */
    public boolean canShowInstallPage(Context context) {
        if (ImeStateManager.getInstance().getState(context).getStatus() != 1) {
            return false;
        }
        // Without a stored time the default 0 makes the difference the whole current time, so the
        // first check passes. For example, a page shown at 10:00 and checked at 09:59 the next day
        // gives 86,340,000, which is below INTERVAL, so it is refused.
        long last = SharedPreferenceUtil.getDefault(context).getLong(KEY_SHOW_TIME, 0);
        return System.currentTimeMillis() - last >= INTERVAL;
    }

    public void logInstallPageShowTime(Context context) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        SharedPreferenceUtil.getDefault(context).edit().putLong(KEY_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    public void clearInstallPageShowTimeLog(Context context) {
        SharedPreferenceUtil.getDefault(context).edit().remove(KEY_SHOW_TIME).apply();
    }

    public boolean canShowGuideInstallDialog() {
        return !canShowInstallPage(App.getContext());
    }

    public Dialog showGuideInstallKikaKeyboardDialog(Activity activity, DialogInterface.OnShowListener showListener,
                                                     DialogInterface.OnDismissListener dismissListener,
                                                     DialogInterface.OnCancelListener cancelListener,
                                                     View.OnClickListener confirmClick, View.OnClickListener cancelClick,
                                                     int messageRes) {
        // A new dialog is built and shown on each call, and the caller dismisses it. The layout
        // must contain the three ids used below, and messageRes must be a string resource id.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_guide_install);
        ((TextView) dialog.findViewById(R.id.guide_install_message)).setText(messageRes);
        dialog.findViewById(R.id.guide_install_confirm).setOnClickListener(confirmClick);
        dialog.findViewById(R.id.guide_install_cancel).setOnClickListener(cancelClick);
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
