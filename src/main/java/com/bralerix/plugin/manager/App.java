/*
 * Application subclass that stores the application context for static access and starts one
 * background HandlerThread on first use. getContext returns null until onCreate has run.
 */
package com.bralerix.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class App extends Application {
    private static Context sContext;
    private static Handler sWorkerHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * One background thread for blocking work such as preference commits.
     */
    public static synchronized Handler getWorkerHandler() {
        // The method is synchronized, so two first callers cannot start two threads.
        if (sWorkerHandler == null) {
            HandlerThread thread = new HandlerThread("app_worker");
            thread.start();
            sWorkerHandler = new Handler(thread.getLooper());
        }
        return sWorkerHandler;
    }

    public static void commitInWorkThread(Runnable runnable) {
        // Tasks posted here run one at a time, in posting order, on that single thread.
        getWorkerHandler().post(runnable);
    }
}
