/*
 * Shows a full-screen page with a rotating image while an AdMob interstitial loads. The page
 * closes when the ad shows, the load fails, the ad unit id is empty, or 8000 ms pass. The flag
 * fields hold at most one reason at a time, because each setter clears them all before setting its
 * own. A successful show clears every flag, so onDestroy sends a "close" tracking event only when
 * a reason is still set. BatteryOptimizeManager is told when the page shows and hides and when the
 * ad shows and closes. A shared preference marks the page as showing from onCreate until
 * onDestroy.
 */
package com.bralerix.plugin.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.util.ResUtils;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.AdController;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * 全屏显示最多8S，期间加载插屏广告，广告显示成功后关闭界面。
 *
 * 在各状态点下，来区分出界面没显示广告原因，关闭时上传数据。
 */
public class BatteryOptimizeActivity extends BaseActivity {
    private String mSource;
    /**
     * Reason flags read by onDestroy; whichever reason is set last wins, since every setter first
     * calls clearAdNotShowReason.
     */
    private boolean mIsDelayTimerUp = false;
    private boolean mIsBackPressed = false;
    private boolean mIsHomePressed = false;
    private boolean mIsLoadAdFailed = false;
    private boolean mIsAdIdNotSet = false;
    private boolean mIsShowAdFailed = false;
    private boolean mIsActivityFinishing = false;


    /**
     * Resets all reasons; after a shown ad this makes onDestroy skip the close event.
     */
    private void clearAdNotShowReason() {
        mIsDelayTimerUp = false;
        mIsBackPressed = false;
        mIsHomePressed = false;
        mIsLoadAdFailed = false;
        mIsAdIdNotSet = false;
        mIsShowAdFailed = false;
        mIsActivityFinishing = false;
    }

    private void setAdNotShowReasonDelayTimerUp() {
        clearAdNotShowReason();
        mIsDelayTimerUp = true;
    }

    private void setAdNotShowReasonBackKeyPressed() {
        clearAdNotShowReason();
        mIsBackPressed = true;
    }

    private void setAdNotShowReasonHomeKeyPressed() {
        clearAdNotShowReason();
        mIsHomePressed = true;
    }

    private void setAdNotShowReasonLoadAdFailed() {
        clearAdNotShowReason();
        mIsLoadAdFailed = true;
    }

    private void setAdNotShowReasonAdIdNotSet() {
        clearAdNotShowReason();
        mIsAdIdNotSet = true;
    }

    private void setAdNotShowReasonShowAdFailed() {
        clearAdNotShowReason();
        mIsShowAdFailed = true;
    }

    private void setAdNotShowReasonActivityFinishing() {
        clearAdNotShowReason();
        mIsActivityFinishing = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the page.
        registerReceiver(mSystemKeyReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        BatteryOptimizeManager.getInstance().notifyOptimizeActivityShow();

        setContentView(R.layout.activity_battery_optimize);

        // The source is passed on to the ad load; for example GuideWindow's "type_battert_low"
        // becomes "battery_window_ins_type_battert_low", and a missing extra gives
        // "battery_window_ins".
        mSource = getIntent().getStringExtra("extra_source_from");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "battery_window_ins";
        } else {
            mSource = "battery_window_ins_" + mSource;
        }
        SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", true);
        startAnimi();
        // Upper time limit: if nothing else closes the page first, delayFinishRunnable finishes it
        // after 8000 ms with reason timer_up.
        postDelay(delayFinishRunnable, 8000);
        clearAdNotShowReason();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reason is set after super has started finishing; onDestroy runs later, so it still
        // sees back_pressed.
        setAdNotShowReasonBackKeyPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The ad unit id is looked up by resource name; when empty, the page records ad_id_not_set
        // and closes without loading anything.
        final String ad_unit_id = ResUtils.getString(this, "admob_ins_unit_id_battery_window");
        if (TextUtils.isEmpty(ad_unit_id)) {
            setAdNotShowReasonAdIdNotSet();
            finish();
            return;
        }
        AdController.getInstance().getLoadAdmobInterstitialAd(this, mSource, ad_unit_id, false,
                new AdController.AdLoadCallBack() {
                    @Override
                    public void AdStart() {

                    }

                    @Override
                    public void AdLoaded(Object suc) {

                        // A load can complete after the timer or back key already finished the
                        // page. In that case the reason is overwritten: timer_up, for example,
                        // becomes activity_finishing.
                        if (!isFinishing()) {
                            // Only a successful show clears the reasons and closes the page; a
                            // failed show records show_ad_failed and leaves the page open until
                            // the timer fires.
                            if (AdController.getInstance().showAdmobInterstitialAd(ad_unit_id)) {
                                clearAdNotShowReason();
                                BatteryOptimizeManager.getInstance().notifyOptimizeAdShow();
                                finish();
                            } else {
                                setAdNotShowReasonShowAdFailed();
                            }
                        } else {
                            setAdNotShowReasonActivityFinishing();
                        }

                    }

                    @Override
                    public void AdFailed(String msg) {
                        setAdNotShowReasonLoadAdFailed();
                        finish();
                    }

                    @Override
                    public void AdClosed() {
                        // Fires after the ad is dismissed, which can be after this page has
                        // already finished.
                        BatteryOptimizeManager.getInstance().notifyOptimizeAdHide();
                    }
                });
    }


    private void startAnimi() {
        ImageView iv = (ImageView) findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_once);
        iv.setAnimation(animation);
        iv.startAnimation(animation);
    }

    /**
     * Posted in onCreate; sets timer_up and finishes.
     */
    protected Runnable delayFinishRunnable = new Runnable() {
        @Override
        public void run() {
            setAdNotShowReasonDelayTimerUp();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timer so it cannot run after the page is destroyed.
        removeCallbacks(delayFinishRunnable);
        unregisterReceiver(mSystemKeyReceiver);

        BatteryOptimizeManager.getInstance().notifyOptimizeActivityHide();
        SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", false);

        // The if-chain order only matters in form, since at most one flag is true at a time.
        if (mIsDelayTimerUp || mIsBackPressed || mIsHomePressed || mIsLoadAdFailed ||
                mIsAdIdNotSet || mIsShowAdFailed || mIsActivityFinishing) {
            String reason = "";
            if (mIsDelayTimerUp) {
                reason = "timer_up";
            } else if (mIsBackPressed) {
                reason = "back_pressed";
            } else if (mIsHomePressed) {
                reason = "home_pressed";
            } else if (mIsLoadAdFailed) {
                reason = "load_ad_failed";
            } else if (mIsAdIdNotSet) {
                reason = "ad_id_not_set";
            } else if (mIsShowAdFailed) {
                reason = "show_ad_failed";
            } else if (mIsActivityFinishing) {
                reason = "activity_finishing";
            }

            Tracker.Extra extra = new Tracker.Extra();
            extra.put("pkgName", getPackageName());
            extra.put("ad_not_show_reason", reason);
            com.common.track.Tracker.onEvent(this, "battery_opt_activity", "close", extra);
        }
    }

    private BroadcastReceiver mSystemKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // Records a home press, such as the system closing dialogs, without finishing
                    // the page.
                    setAdNotShowReasonHomeKeyPressed();
                }
            }
        }
    };
}
