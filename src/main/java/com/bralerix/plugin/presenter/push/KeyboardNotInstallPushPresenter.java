/*
 * Shows the splash install view for a pushed cross-promotion message. onCreate fills the logo, the
 * remote image and the description, makes the install button open the message's ad, and logs a
 * real-time "show" event at once. A button click logs a "click" event. Both events carry the
 * message id as push_id and the scenario keyboard_install. Pause and resume only stop and start
 * the view animation, and destroy does nothing.
 */
package com.bralerix.plugin.presenter.push;

import android.content.Context;
import android.view.View;

import com.common.ui.base.presenter.IPresenter;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.R;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.SmartCross;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class KeyboardNotInstallPushPresenter implements IPresenter {

    private Context mContext;

    private SplashInstallView mSplashInstallView;

    private PushMsgContentSmartCrossList mPushMsgContentSmartCrossList;

    public KeyboardNotInstallPushPresenter(Context context, SplashInstallView splashInstallView,
                                           PushMsgContentSmartCrossList pushMsgContentSmartCrossList) {
        mContext = context;
        mSplashInstallView = splashInstallView;
        mPushMsgContentSmartCrossList = pushMsgContentSmartCrossList;
    }

    @Override
    public void onCreate() {
        mSplashInstallView.setLogo(R.drawable.logo_kika_press);
        // The round image comes from the message's impression URL, so what the screen shows
        // depends on the pushed content.
        mSplashInstallView.setRoundImageUrl(mPushMsgContentSmartCrossList.getImpression_url());
        mSplashInstallView.setInstallDescription(mContext.getText(R.string
                .install_view_notification_install_introduction));

        // Only the install button gets a listener here; no listener is set for clicks on the rest
        // of the view.
        mSplashInstallView.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is opened before the click event is sent.
                SmartCross.openAd(mContext, mPushMsgContentSmartCrossList,
                        "keyboard_not_install_push");
                trackPushClick();
            }
        });

        // The show is logged from onCreate, so it is counted once per presenter creation, not on
        // each resume.
        trackPushShow();
    }


    @Override
    public void onPause() {
        mSplashInstallView.cancelAnimation();
    }

    @Override
    public void onResume() {
        mSplashInstallView.startAnimation();
    }

    @Override
    public void onDestroy() {

    }

    private void trackPushShow() {
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("scenario", "keyboard_install");
        // String.valueOf turns the id into text; a null reference would become the text "null"
        // instead of throwing.
        extra.put("push_id", String.valueOf(mPushMsgContentSmartCrossList.getSmart_cross_id
                ()));


        com.common.track.Tracker.onEventRealTime(mContext, "push",
                "show", "tech", extra);
    }

    private void trackPushClick() {
        Tracker.Extra extra = new Tracker.Extra();

        extra.put("push_id", String.valueOf(mPushMsgContentSmartCrossList.getSmart_cross_id()));
        // Only the click event carries the message title, under the key "app".
        extra.put("app", String.valueOf(mPushMsgContentSmartCrossList.getTitle()));
        extra.put("scenario", "keyboard_install");

        com.common.track.Tracker.onEventRealTime(mContext, "push",
                "click", "tech",
                extra);
    }
}
