/*
 * Sends each AdMob callback as a tracker event: the source tag is the category and a short action
 * name follows. It uses the application context, so no activity is needed. Subclasses override to
 * add behaviour and call super to keep the event.
 */
package com.bralerix.plugin.ad;

import com.common.track.Tracker;
import com.google.android.gms.ads.AdListener;
import com.bralerix.plugin.manager.App;

/**
 * Tracks each AdMob callback under the source tag; subclasses call super.
 */
public class SimpleAdmobAdListener extends AdListener {
    private final String mSource;

    public SimpleAdmobAdListener(String source) {
        mSource = source;
    }

    private void track(String action) {
        Tracker.onEvent(App.getContext(), mSource, action);
    }

    @Override
    public void onAdClosed() {
        track("closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code becomes part of the action; for example, code 3 is tracked as "failed_3".
        track("failed_" + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        track("left_app");
    }

    @Override
    public void onAdLoaded() {
        track("loaded");
    }

    @Override
    public void onAdOpened() {
        track("opened");
    }

    @Override
    public void onAdImpression() {
        track("impression");
    }

    @Override
    public void onAdClicked() {
        track("clicked");
    }
}
