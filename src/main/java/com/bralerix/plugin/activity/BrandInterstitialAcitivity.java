/*
 * Displays the parent's Facebook native interstitial with a brand layout, a skip label that closes
 * the screen, a logo swap for one keyboard package and heights scaled to two thirds. The parent's
 * onCreate inflates the layout chosen by getLayoutRes and runs inflateView and reLayout, which
 * call back into this class's registerAd and getHeight, before onPostCreate wires the skip
 * control.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kikatech.theme.ImeStateManager;
import com.smartcross.app.R;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity{
    private final int mDisableTime = 8000;
    private final int mInterval = 2000;
    private boolean isAfterSkip;
    private TextView mSkip;
    private View.OnClickListener mFinishListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the parent's onCreate has inflated the layout, so the skip view and icon can be
     * looked up here; isAfterSkip is set at once, so both the skip label and back close the screen
     * from the start.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.bt_fb_videoad_skip);
            mSkip.setText("SKIP");
            isAfterSkip = true;

            ImageView logoView = (ImageView) findViewById(R.id.nativeAdIconView);

            // The bundled keyboard logo replaces the icon only when the current IME state's
            // package name equals this fixed package; otherwise the icon the parent downloaded
            // stays.
            if (ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName()
                    .equals("com.emoji.ikeyboard")) {
                logoView.setImageResource(R.drawable.keyboard_logo);
            }
            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAfterSkip) {
                        finish();
                    }
                }
            };
            mSkip.setOnClickListener(mFinishListener);
        }
    }

    /**
     * Replaces the parent's back handling without calling it, so the unregister-and-destroy step
     * there does not run; back closes the screen only once isAfterSkip is set.
     */
    @Override
    public void onBackPressed() {
        if (isAfterSkip) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial;
    }

    /**
     * Integer division happens before the multiply: on a 1920-pixel-high screen getHeight(100)
     * gives 100, then 100/3 = 33, then 66. Every height the parent's reLayout computes, including
     * the icon's maximum width, goes through this scaling.
     */
    @Override
    public int getHeight(float height) {
        return  super.getHeight(height)/3*2;
    }

    /**
     * Called by the parent's inflateView after all these fields are found, so every listed view is
     * set; it makes the media, icon, rating, title and body clickable as well as the button.
     */
    @Override
    public void registerAd() {
        // Register the ad views to listen for clicks.
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdIcon);
        clickableViews.add(mNativeAdStarRating);
        clickableViews.add(mNativeAdTitle);
        clickableViews.add(mNativeAdBody);
        clickableViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, clickableViews);
        isAdRegistered = true;
    }
}
