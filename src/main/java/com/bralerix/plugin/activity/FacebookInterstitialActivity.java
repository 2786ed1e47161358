/*
 * Shows a preloaded Facebook native ad as a full-screen interstitial and reports clicks and closes
 * back to the matching Ad record. onCreate reads an ad index from the intent, fetches the NativeAd
 * and Ad from AdManager, then, only for a loaded ad, runs inflateView to bind the asset views,
 * registerAd to make them clickable, and reLayout to scale margins from a 1080x1920 design.
 * Subclasses change the layout, the clickable views and the height scaling by overriding
 * getLayoutRes, registerAd and getHeight. Every close goes through finish, which tells the Ad's
 * listener; onResume closes the screen when no loaded ad is present.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.LOG;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.smartcross.app.R;

import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialActivity extends Activity {
    //控件
    protected View mContentView;
    protected NativeAd mNativeAd;
    protected MediaView mNativeAdMediaView;
    protected ImageView mNativeAdIcon;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdBody;
    protected TextView mNativeAdCallToAction;
    protected LinearLayout mNativeAdStarRating;
    //广告标示
    private AdChoicesView mAdChoicesView;
    //取消按钮区域
    private ImageView mCancelView;
    //屏幕密度
    private DisplayMetrics mDm;
    //广告ID
    private int mAdId;
    //广告
    private Ad mAd;
    //广告控制
    private LinearLayout mNativeAdBodyView;
    //is Fb isAdRegistered
    protected boolean isAdRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature before setContentView, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //布局加载
        mContentView = View.inflate(getBaseContext(), getLayoutRes(), null);
        setContentView(mContentView);
        //隐藏actionbar
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        //获取广告Id
        mAdId = getIntent().getIntExtra("facebook", -1);
        LOG.e(mAdId);
        // The "facebook" extra is an index; when it is missing it is -1, which skips all ad setup,
        // and onResume then closes the screen. The index is also used directly into AdUnit values,
        // so it must be smaller than that enum's size.
        if (mAdId >= 0) {
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null : mNativeAd.getAdTitle());
            //获取显示屏幕的像素
            mDm = new DisplayMetrics();
            // The metrics must be read before reLayout, because getWidth and getHeight scale
            // against them; they are read only when a valid index was passed.
            getWindowManager().getDefaultDisplay().getMetrics(mDm);
            // Views are bound and a listener attached only for a loaded ad; otherwise the layout
            // shows unfilled and onResume finishes.
            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                inflateView();
                reLayout();
                Log.e("facebook", mAdId + "*" + mNativeAd.toString());
                mNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    // A click marks the Ad as used, tags it as a Facebook ad, sends the
                    // "adIns"/"click" event and closes the screen.
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        mAd.setState(true);
                        mAd.setAdType(AdConstants.AdType.Facebook.name());
                        AdManager.getInstance().track("adIns", "click", mAd);
                        finish();
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
            }
        }

        //cancel显示广告
        mCancelView = (ImageView) findViewById(R.id.cancel);
        // The cancel view is looked up whatever the ad state, and the null check lets layouts
        // without it still work.
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Closes the screen in the same cases where onCreate skipped ad setup: no index, no ad or an
     * ad that is not loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdId < 0 || mNativeAd == null || !mNativeAd.isAdLoaded()) {
            finish();
        }
    }

    /**
     * The Ad's listener is told only after the finish request, and only when both the Ad and its
     * listener exist; back, cancel, skip and ad clicks all reach this method.
     */
    @Override
    public void finish() {
        super.finish();
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
    }

    /**
     * 填充View
     */
    public void inflateView() {
        // Every asset view is found before registerAd runs at the end, because overriding versions
        // add these fields to the clickable list.
        ViewGroup adChoicesContainers = (ViewGroup) findViewById(R.id.ad_choices_containers);
        mNativeAdMediaView = (com.facebook.ads.MediaView) findViewById(R.id.nativeAdMediaView);
        mNativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
        mNativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) findViewById(R.id.nativeAdStarRating);
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);
        mNativeAd.getAdCoverImage();

        mNativeAdMediaView.setNativeAd(mNativeAd);


        // Setting the Text.
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdBody.setLineSpacing(0f, 1.2f);
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
        //Ad标识添加，只添加一次
        if (mAdChoicesView == null) {
            // The null check keeps the AdChoices marker from being added to the container twice if
            // inflateView runs again.
            mAdChoicesView = new AdChoicesView(this, mNativeAd, true);
            adChoicesContainers.addView(mAdChoicesView);
        }
        // Register the clickable views.
       registerAd();
        Log.e("Facebook", "inflate");
    }

    /**
     * In this base version only the call-to-action button responds to clicks; isAdRegistered tells
     * onBackPressed there is a registration to undo.
     */
    public void registerAd() {
        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, clickableViews);
        isAdRegistered = true;
    }
    /**
     * 调整布局
     */
    public void reLayout() {
        //布局调整
        FrameLayout.LayoutParams adChoiceLayoutParams = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        // Design values are for 1080x1920; on a 720x1280 screen the side margins become
        // 720*54/1080 = 36 and the top and bottom margins 1280*108/1920 = 72.
        adChoiceLayoutParams.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        mNativeAdBodyView.setLayoutParams(adChoiceLayoutParams);
        //icon布局调整
        mNativeAdIcon.setMaxHeight(getHeight(192));
        // The maximum width also uses getHeight, so the icon's bounds stay square whatever the
        // screen's aspect ratio.
        mNativeAdIcon.setMaxWidth(getHeight(192));
        //title调整
        LinearLayout.LayoutParams adTitleLayoutParams = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        adTitleLayoutParams.bottomMargin = getHeight(48);
        adTitleLayoutParams.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(adTitleLayoutParams);
        //ratingBar - 用title bottomMargin控制

        //stars调整
        LinearLayout.LayoutParams adStarRatingLayoutParams = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        adStarRatingLayoutParams.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(adStarRatingLayoutParams);

        //按钮调整
        LinearLayout.LayoutParams adCTALayoutParams = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        // Both side margins share one value taken from the width scale, while the vertical spacing
        // takes the height scale.
        adCTALayoutParams.leftMargin = adCTALayoutParams.rightMargin = getWidth(30);
        adCTALayoutParams.topMargin = getHeight(168);
        adCTALayoutParams.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(adCTALayoutParams);
        Log.e("Facebook", "reLayout");
    }


    @Override
    public void onBackPressed() {
        // The registration is undone and the media view destroyed only once; clearing the flag
        // stops a second back press from repeating it on the nulled view.
        if (isAdRegistered&&mNativeAd != null && mNativeAd.isAdLoaded()) {
            mNativeAd.unregisterView();
            mNativeAdMediaView.destroy();
            mNativeAdMediaView = null;
            isAdRegistered =false;
        }
        // Only this finish closes the screen, so the close callback fires once.
        finish();
    }

    /**
     * 按1080x1920基准换算为当前屏幕像素
     *
     * @param pixel
     * @return
     */
    public int getWidth(float pixel) {
        // The float division keeps the fraction before the cast truncates: a 720-pixel-wide screen
        // gives 720 * (54/1080) = 36.0, so 36. mDm must already be set, which happens only in
        // onCreate's valid-index branch.
        return (int) (mDm.widthPixels * (pixel / 1080));
    }

    public int getHeight(float pixel) {
        // Same scaling against a 1920-pixel design height; for 1280 pixels, 108 becomes 72.
        return (int) (mDm.heightPixels * (pixel / 1920));
    }

    /**
     * onCreate inflates whatever this returns, so a subclass's layout must contain the ids that
     * inflateView and reLayout look up.
     */
    public int getLayoutRes() {
        return R.layout.activity_facebook_interstitial;
    }
}
