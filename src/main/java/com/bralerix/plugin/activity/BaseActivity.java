/*
 * Base page that sends a page_show event on each resume when the concrete class carries PageName.
 * It also gives subclasses a Handler bound to the main looper for delayed work. A runnable posted
 * with postDelay is cancelled by passing the same instance to removeCallbacks.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.track.Tracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends Activity {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onResume() {
        super.onResume();
        // getClass returns the runtime subclass, so the annotation goes on each page class itself.
        // RUNTIME retention is what lets it be read here.
        PageName pageName = getClass().getAnnotation(PageName.class);
        if (pageName != null) {
            Tracker.onEvent(this, "page_show", pageName.value());
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * The page name tracked when the page is shown.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }
}
