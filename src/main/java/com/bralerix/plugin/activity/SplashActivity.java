/*
 * Chooses one of three starts in onCreate. The first is the push install page, when a "data" extra
 * is present and the IME state status is 1. The second is the promotion install page, when the
 * daily limit allows it. The third is the splash layout while the opening ad loads. In the ad
 * path, a 5-second timer and the ad listener race to call goMain, and mGone lets only the first of
 * them open the main page. When a presenter was created, the lifecycle calls are forwarded to it.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.presenter.push.KeyboardNotInstallPushPresenter;
import com.bralerix.plugin.view.SplashInstallView;
import com.common.ui.base.presenter.IPresenter;
import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * The start: the install page while the keyboard is missing, else the opening ad, then the main page.
 */
@BaseActivity.PageName("page_splash")
public class SplashActivity extends BaseActivity {
    /**
     * Milliseconds the splash waits for the opening ad before opening the main page anyway.
     * onAdLoaded cancels this timer.
     */
    private static final long AD_WAIT = 5000;
    private IPresenter mPresenter;
    /**
     * Set to true by goMain and onDestroy; once it is true, goMain and onAdLoaded do nothing, so
     * the main page opens at most once.
     */
    private boolean mGone;

    private final Runnable mGoMain = new Runnable() {
        @Override
        public void run() {
            goMain();
        }
    };

    private final SimpleAdListener mAdListener = new SimpleAdListener() {
        @Override
        public void onAdLoaded() {
            // Once the load is over the ad gets the time it needs; it is shown at most once.
            removeCallbacks(mGoMain);
            // Passing this hands show the same listener the load stored on the Ad entry, so its
            // onAdClosed runs once, not twice. A false result means nothing could be shown, so the
            // main page opens at once; on true, the close callback calls goMain.
            if (!mGone && !AdManager.getInstance().showMainAd(this, false)) {
                goMain();
            }
        }

        @Override
        public void onAdLoadFailed() {
            // A failed load goes on without waiting for the rest of the 5 seconds.
            goMain();
        }

        @Override
        public void onAdClosed() {
            goMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StateHolder state = ImeStateManager.getInstance().getState(this);
        PushMsgContentSmartCrossList push = null;
        String data = getIntent().getStringExtra("data");
        // The push JSON is parsed only when the status is 1; otherwise push stays null and the
        // next two branches decide.
        if (data != null && state.getStatus() == 1) {
            push = DataCenter.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
        }
        if (push != null) {
            SplashInstallView view = new SplashInstallView(this);
            setContentView(view);
            mPresenter = new KeyboardNotInstallPushPresenter(this, view, push);
        } else if (GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(this)) {
            SplashInstallView view = new SplashInstallView(this);
            setContentView(view);
            mPresenter = new PromotionPresenter(view, this, state.getPackageName());
            // Stores the show time, so canShowInstallPage refuses the page for the next 24 hours.
            GuideInstallKikaKeyboardManager.getInstance().logInstallPageShowTime(this);
        } else {
            setContentView(R.layout.activity_splash);
            // The timer is posted before the load starts because loadOpeningAdIfNeeded can call
            // onAdLoaded at once when an ad is ready, and that call removes the timer; posted
            // afterwards, it would stay queued.
            postDelay(mGoMain, AD_WAIT);
            AdManager.getInstance().loadOpeningAdIfNeeded(mAdListener);
        }
        // Only the two install branches set a presenter; the ad branch leaves it null.
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    /** Opens the main page once; skip_splash keeps it from sending the user back here. */
    private void goMain() {
        if (mGone) {
            return;
        }
        mGone = true;
        // Drops the queued timer when the ad path got here first, so it does not fire later.
        removeCallbacks(mGoMain);
        startActivity(new Intent(this, ThemeActivity.class).putExtra("skip_splash", true));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A late ad callback does not open the main page after the user has left.
        mGone = true;
        removeCallbacks(mGoMain);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
