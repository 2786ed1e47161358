/*
 * Adds a GuideWindow of a given type to the window manager as an overlay, removing any previous
 * one first, and keeps it in mWindow so destoryView can take it off again. Both methods use the
 * application context, so the window does not depend on the activity or service that asked for it.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows at most one GuideWindow at a time over other apps.
 */
public class GuideWindowManager {
    private static GuideWindowManager sInstance;
    private GuideWindow mWindow;

    public static synchronized GuideWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideWindowManager();
        }
        return sInstance;
    }

    public void show(Context context, int type) {
        // Removing first keeps at most one window; for example, showing type 5 while type 4 is up
        // replaces the type 4 window.
        destoryView(context);
        Context app = context.getApplicationContext();
        // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY, and older versions use
        // TYPE_PHONE; both need the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE leaves key
        // input to the app beneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        GuideWindow window = new GuideWindow(app, type);
        getWindowManager(app).addView(window, lp);
        mWindow = window;
    }

    public void destoryView(Context context) {
        if (mWindow != null) {
            getWindowManager(context.getApplicationContext()).removeView(mWindow);
            // Cleared only after removal, so a later show does not try to remove this window
            // again.
            mWindow = null;
        }
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
