/*
 * Runs a splash screen that promotes installing a keyboard package. onCreate fills the view's
 * logo, description and image according to build flags, and it wires a click on the whole view and
 * a click on the install button to one routine that starts the GooglePlay helper for the package.
 * Two shared-preference counters link the lifecycle calls: onResume increments a visit count on
 * the worker thread, and each click sends that count plus an incremented click count in a tracking
 * event. onDestroy may schedule a reminder notification.
 */
package com.bralerix.plugin.presenter.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.common.util.SharedPreferenceUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;

public class PromotionPresenter implements IPresenter {
    private Context mContext;

    /**
     * The constructor always overwrites this initial value with its argument, so the package that
     * is promoted and checked is the one the caller passes.
     */
    private String mImePkgName = "com.qisiemoji.inputmethod";

    SplashInstallView mSplashInstallView;

    public PromotionPresenter(SplashInstallView splashInstallView, Context context, String imePkgName) {
        this.mSplashInstallView = splashInstallView;
        this.mContext = context;
        this.mImePkgName = imePkgName;
    }


    @Override
    public void onCreate() {
        // The two flag checks run in order, so when both apply the second description replaces the
        // first.
        if (BuildConfig.EMOJI) {
            mSplashInstallView.setInstallDescription(mContext.getString(R.string
                    .install_view_emoji_install_introduction));
        }

        if (!BuildConfig.KIKA_OR_PRO) {
            mSplashInstallView.setLogo(R.drawable.logo_kika);
            mSplashInstallView.setInstallDescription(mContext.getString(R.string
                    .install_view_pro_install_introduction));
        }

        mSplashInstallView.setRoundImageResource(R.drawable.kika_pro_theme_default_full_bg);

        // Both listeners call toInstallKeyboard and send the same event name; only the second
        // argument ("page_click" or "button_click") tells them apart.
        mSplashInstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.Extra extra = toInstallKeyboard();
                com.common.track.Tracker.onEvent(mContext, "splash_install_click", "page_click",
                        extra);
            }
        });
        mSplashInstallView.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.Extra extra = toInstallKeyboard();
                com.common.track.Tracker.onEvent(mContext, "splash_install_click",
                        "button_click", extra);
            }
        });
    }


    /**
     * Starts the store helper first, then builds the extras. The click count is the stored value
     * plus one: a stored 2 is sent as 3 and saved as 3. The resume count is sent as read, with 0
     * when onResume's background write has never run. apply saves asynchronously, but the returned
     * extras already hold the new value.
     */
    private Tracker.Extra toInstallKeyboard() {
        GooglePlay.startGooglePlayByKochava(mImePkgName, mContext);

        Tracker.Extra extra = new Tracker.Extra();
        SharedPreferences sp = SharedPreferenceUtil.getDefault(App.getContext());
        int resumeCount = sp.getInt
                ("install_page_count", 0);
        int installClickCount = sp.getInt
                ("install_page_click_install_count", 0) + 1;
        extra.put("splash_install_resume_count", "" + resumeCount);
        extra.put("splash_install_click_count", "" + installClickCount);
        sp.edit().putInt("install_page_click_install_count",
                installClickCount).apply();
        return extra;
    }

    @Override
    public void onPause() {
        // The animation runs only between onResume and onPause, which restarts and stops it.
        mSplashInstallView.cancelAnimation();
    }

    @Override
    public void onResume() {
        mSplashInstallView.startAnimation();
        // The read-and-increment of the visit counter is posted to the worker handler, so the
        // synchronous commit stays off the calling thread. The null checks turn it into a no-op
        // when no application context or preferences exist yet.
        App.getWorkerHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (App.getContext() == null) {
                            return;
                        }
                        SharedPreferences sp = SharedPreferenceUtil
                                .getDefault(App.getContext());
                        if (sp != null) {
                            int installPageCount = sp.getInt
                                    ("install_page_count", 0);
                            sp.edit()
                                    .putInt("install_page_count", installPageCount + 1)
                                    .commit();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Remind the user later if the keyboard is still not installed
        if (!PackageUtil.isPackageInstalled(mContext, mImePkgName)) {
            KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
        }
    }
}
