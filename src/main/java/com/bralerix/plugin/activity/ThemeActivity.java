/*
 * Runs the main theme screen: a stacked, swipeable deck of preview cards, a horizontal strip of
 * recommended themes, a bottom button and a banner ad. ThemePresenter delivers data through
 * onPreviewItemLoadSuccess and onRecommendDataLoadSuccess, which rebuild the adapters. The swipe
 * listener tracks mCurrentPreviewItem and switches the bottom button between its activate look and
 * its download look. mShowAlert is shared by dialogs, the back ad, push intents and the promotion
 * icon so that onResume skips the main ad once after something else was shown, while
 * mForceShowMainAd, set from onNewIntent, forces one on the next resume. Flags left by
 * onActiveClick are consumed in onPostResume, which runs after onResume.
 */
package com.bralerix.plugin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.common.util.GooglePlay;
import com.common.util.LOG;
import com.common.util.PackageUtil;
import com.google.android.gms.ads.AdView;
import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager;
import com.bralerix.plugin.guide.GuideHelper;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.manager.StateManager;
import com.bralerix.plugin.rate.RateHelper;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.service.ActiveNotificationService;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.view.adapter.OnActiveClickListener;
import com.bralerix.plugin.view.adapter.OnItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemeItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemePreviewItemClickListener;
import com.bralerix.plugin.view.adapter.SpacesItemDecoration;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.plugin.view.swipecard.CardConfig;
import com.bralerix.plugin.view.swipecard.OnSwipeListener;
import com.bralerix.plugin.view.swipecard.OverLayCardLayoutManager;
import com.bralerix.plugin.view.swipecard.SwipeCallback;
import com.smartcross.app.R;
import com.smartcross.app.SmartCross;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import im.amomo.loading.LoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Acts as the click listener for the bottom button and the more button, and as the presenter's
 * callback target for preview and recommended data.
 */
@BaseActivity.PageName("page_main")
public class ThemeActivity extends BaseActivity implements View.OnClickListener, OnPreviewModelChangeListener, OnRecommendDataChangeListener, OnActiveClickListener {
    // 本页面的 变量定义
    private boolean mShowAlert = false;
    /**
     * Held weakly so this activity does not keep the guide dialog alive; dismissDialog clears it
     * after dismissing, so a second dismiss does nothing and logs no second event.
     */
    private WeakReference<Dialog> mDialog = null;
    /**
     * Set by checkIfForceShowMainAd from an incoming intent and reset at the end of every
     * onResume, so it forces at most one main ad per resume.
     */
    private boolean mForceShowMainAd = false;
    /**
     * Marks mShowAlert when the battery optimizer reports that it showed its own screen or ad, so
     * the next onResume does not stack a main ad on top; other statuses leave the flag as it is.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private BatteryOptimizeManager.StatusListener mBatteryOptimizeStatusListener = new BatteryOptimizeManager.StatusListener() {
        @Override
        public void onStatusChanged(BatteryOptimizeManager.Status status) {
            if (status == BatteryOptimizeManager.Status.OPTIMIZE_ACTIVITY_SHOW || status == BatteryOptimizeManager.Status.OPTIMIZE_AD_SHOW) {
                mShowAlert = true;
            }
        }
    };
    // 页面 UI
    private View mContentView;
    private FrameLayout mAdContainer;
    private RecyclerView mThemePreviewListView;

    private RecyclerView mThemeRecommendListView;
    private LoadingIndicatorView mThemeRecommendLoading;
    private TextView mMore;
    private TextView mActive;
    /**
     * Overlay on the banner area, shown in onPostResume while mAdLoadFinish is false and hidden on
     * the first banner result.
     */
    private View mAdLoadingView;
    private ViewStubCompat mGuideContainer;
    private ImageView mLockPromotionIcon;
    /**
     * Set once real preview items arrive; until then setPreviewThemesLayout seeds the deck with
     * only the placeholder activation card.
     */
    private boolean mPreviewLoaded = false;

    /**
     * Becomes true on the first banner success or failure and is never reset, which stops
     * onPostResume from showing the loading overlay again.
     */
    private boolean mAdLoadFinish;

    // 本页面功能组件
    private SwipeCallback<Item> mSwipeCallback;
    private OnSwipeListener mOnSwipeListener;
    private ThemePreviewAdapter mPreviewAdapter;
    private ThemeRecommendAdapter mRecommendAdapter;
    private BackAd mBackAd;
    private ThemePresenter mThemePresenter;
    private OnItemClickListener mThemeItemClickListener;
    /**
     * Card currently on top of the deck; isActiveItem treats null as the activation card.
     */
    private Item mCurrentPreviewItem;
    private AdView mAdView;
    /**
     * State and result flag from the last onActiveClick. Flags 142 and 144 cause onAdShown to be
     * reported once, after which the flag becomes 146 so it is not reported again.
     */
    private State mActiveActionState;
    private int mActiveActionFlag;
    /**
     * Once the promotion icon is tapped, onPostResume stops restarting its animation.
     */
    private boolean mPomotionIconClicked;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The inflated root is kept because SmartCross.show in onNewIntent anchors its dialog to
        // it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_theme, null);
        setContentView(mContentView);

        //初始化页面资源
        mActive = (TextView) findViewById(R.id.active);
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        // The "noAd" preference hides the banner here; onResume, onBackPressed and onActiveClick
        // check the same flag.
        if (SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
            mAdContainer.setVisibility(View.GONE);
        }
        mThemeRecommendListView = (RecyclerView) findViewById(R.id.theme_recommend_list);
        mThemeRecommendLoading = (LoadingIndicatorView) findViewById(R.id.theme_recommend_loading);
        mThemePreviewListView = (RecyclerView) findViewById(R.id.theme_preview_list);
        mMore = (TextView) findViewById(R.id.more);
        mGuideContainer = (ViewStubCompat) findViewById(R.id.toast);
        mLockPromotionIcon = (ImageView) findViewById(R.id.lock_promotion);
        mThemeItemClickListener = new OnThemeItemClickListener();
        mAdLoadingView = findViewById(R.id.ad_loading_layer);
        // Starts hidden; onPostResume shows it until the banner finishes loading.
        mAdLoadingView.setVisibility(View.GONE);

        // 初始化 Swipe UI组件
        setSwipeListener();
        // 主题预览
        mThemePresenter = new ThemePresenter(this, this);

        // mAdView is created here so that it exists before onPostCreate loads the banner into it;
        // the swipe listener is already built by this point, so the preview setup below can hand
        // it to the swipe callback.
        setBannerAd();
        //底部左边ic_active 按钮
        setBtnBottom();
        //推荐主题面板的查看更多按钮
        setBtnMoreTheme();
        // 推荐主题数据展示
        setRecommendThemesLayout();
        //预览主题数据展示
        setPreviewThemesLayout();
        //设置新手引导
        showGuide();
        // 设置首页锁屏推广图标
        processLockPromotionIcon(mLockPromotionIcon);

        // Routes the launching intent through the same path as later intents, so push extras on a
        // cold start set mShowAlert or mForceShowMainAd before the first onResume.
        onNewIntent(getIntent());
        // 尝试开启活跃通知
        try {
            // A SecurityException from scheduling is only logged, so the screen still opens.
            ActiveNotificationService.trySchedule();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        // 尝试加载BackAd
        mBackAd = new BackAd(this);
        // Paired with detach in onDestroy.
        mBackAd.attach();

        if (!BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
            GuardService.start(getApplicationContext());
        }

        // Reset to false on every creation of this screen.
        SharedPreferencesUtils.setBoolean(this, "pref_battery_activtity_show", false);

        BatteryOptimizeManager.getInstance().registerListener(mBatteryOptimizeStatusListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the preview deck on every start: the current card becomes the last item and the
        // button returns to its activate look. onCreate has already created mPreviewAdapter, which
        // onThemeResetClick reads.
        onThemeResetClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        int status = ImeStateManager.getInstance().getState(getApplicationContext()).getStatus();
        // Status 4 closes any open install guide dialog and clears the install page time log.
        if (status == 4) {
            dismissDialog("keyboard_activate");
            GuideInstallKikaKeyboardManager.getInstance().clearInstallPageShowTimeLog(ThemeActivity.this);
        }

        boolean canShowInstallPage = GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(this);
        // Only the first matching branch runs: a forced main ad; a return to the splash screen
        // when the install page is allowed and the status is 1; a deferral to onPostResume for
        // pending activation flags; consuming a one-time skip; otherwise the main ad if an opening
        // ad is ready, or the splash screen to load one.
        if (BuildConfig.ENABLE_FEATURE_1_AND_3 && mForceShowMainAd) {
            // 版本 1 & 3
            if (!SharedPreferencesUtils.getBoolean(ThemeActivity.this,
                    "noAd", false)) {
                // The result of forceShowMainAd is stored in mShowAlert, so it decides whether the
                // next resume skips the ad.
                mShowAlert = AdManager.getInstance().forceShowMainAd(null, true);
            }
        } else if (canShowInstallPage && (status == 1)) {
            // 回到启动页面
            Intent intent = new Intent(ThemeActivity.this, SplashActivity.class);
            // The splash screen becomes the top of a cleared stack and this instance finishes, so
            // it does not stay behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ThemeActivity.this.finish();
        } else if (mActiveActionState != null && (mActiveActionFlag == 142 || mActiveActionFlag == 144)) {
            // 激活后的广告通知在 onPostResume 中处理
        } else if (mShowAlert || SharedPreferencesUtils.getBoolean(this, "noAd", false)) {
            // The skip is consumed here, so it lasts only one resume.
            mShowAlert = false;
        } else {
            if (AdManager.getInstance().isOpeningAdReady()) {
                mShowAlert = AdManager.getInstance().showMainAd(null, true);
            } else if (AdManager.getInstance().isBackToMainAdEnabled()) {
                Intent intent = getIntent();
                // getIntent still returns the starting intent, because onNewIntent here never
                // calls setIntent; a missing extra counts as false, so the splash screen opens.
                boolean skipSplash = intent != null && intent.getBooleanExtra("skip_splash", false);
                if (!skipSplash) {
                    startLoadingAdSplash();
                }
            }
        }

        // Always cleared, whichever branch ran.
        mForceShowMainAd = false;
    }

    /**
     * Opens the splash screen with request code 101 and finishes this activity at once;
     * onActivityResult here acts only on request code 102.
     */
    private void startLoadingAdSplash() {
        Intent intent = new Intent(ThemeActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 101);
        ThemeActivity.this.finish();
    }


    @Override
    public void onPostResume() {
        super.onPostResume();

        // onResume left flags 142 and 144 alone so that the ad is reported here, after the resume
        // has finished.
        if (mActiveActionState != null) {
            if (mActiveActionFlag == 142 || mActiveActionFlag == 144) {
                //通知广告被展示
                mActiveActionState.onAdShown();
                mActiveActionFlag = 146;
            }
        }

        // Shows the overlay again after a pause for as long as the banner has no result.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.VISIBLE);
        }

        // Only a view Animation set on the icon is restarted, and none at all once the icon has
        // been tapped.
        if (!mPomotionIconClicked) {
            Animation animation = mLockPromotionIcon.getAnimation();
            if (animation != null) {
                animation.start();
            }
        }

        // In builds that use the native apply ad, this ad is loaded on every post-resume; the only
        // callback that acts is a failure, which tries the default unit once.
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Theme_Apply.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdLoadFailed() {
                    // The fallback loads with the application context and an empty listener, so
                    // its own failure ends the chain.
                    AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(), AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal(), new SimpleAdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdLoadFailed() {

                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdStartLoad(boolean isFail) {

                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdStartLoad(boolean isFail) {

                }

                @Override
                public void onAdOpened() {
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Success and failure both end the loading state the same way; only the first result hides
        // the overlay.
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), mAdView, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mAdLoadFinish) {
                    mAdLoadFinish = true;
                    // The overlay may already be gone if the result arrives late.
                    if (mAdLoadingView != null) {
                        mAdLoadingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdLoadFailed() {
                super.onAdLoadFailed();
                if (!mAdLoadFinish) {
                    mAdLoadFinish = true;
                    if (mAdLoadingView != null) {
                        mAdLoadingView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The Ins_active unit is preloaded only when the build does not use the native apply ad,
        // which onPostResume loads instead.
        if (!BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only two kinds of intent act: openType "SmartCross", which shows a dialog built from the
        // JSON in "data", and a local push; any other intent changes nothing.
        if (intent != null) {
            String openType = intent.getStringExtra("openType");
            boolean fromLocalPush = intent.getBooleanExtra("IS_LOCAL_PUSH", false);
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                // A missing showAlert extra counts as true, so the next onResume skips the main ad
                // unless the sender sets it false.
                mShowAlert = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                /// 弹出 SmartCross 活动对话框
                SmartCross.show(this, DataCenter.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class), mContentView);
                // May override the mShowAlert value set just above.
                checkIfForceShowMainAd();
            } else if (fromLocalPush) {
                checkIfForceShowMainAd();
            }
        }
    }

    /**
     * Acts only in feature 1 and 3 builds while the install page may not be shown: it clears any
     * pending skip and forces the main ad, which onResume checks before anything else.
     */
    private void checkIfForceShowMainAd() {
        if (BuildConfig.ENABLE_FEATURE_1_AND_3
                && !GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(App.getContext())) {
            // 版本 1 & 3
            mShowAlert = false;
            mForceShowMainAd = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any guide dialog is closed so that the window does not outlive the activity.
        dismissDialog("activity_destroy");

        // Matches the registration in onCreate.
        BatteryOptimizeManager.getInstance().unregisterListener(mBatteryOptimizeStatusListener);
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Paired with attach in onCreate.
        mBackAd.detach();

        if (mLockPromotionIcon != null) {
            mLockPromotionIcon.clearAnimation();
        }
        // Detaches both adapters and drops the references before the presenter is unbound.
        mThemePreviewListView.setAdapter(null);
        mThemeRecommendListView.setAdapter(null);
        mPreviewAdapter = null;
        mRecommendAdapter = null;
        mThemePresenter.unbind();
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(getApplicationContext(), "back_click");

        // With "noAd" set, back always uses the default behaviour and the back ad is never asked.
        if (SharedPreferencesUtils.getBoolean(ThemeActivity.this, "noAd", false)) {
            super.onBackPressed();
            return;
        }

        // The back ad receives the keyboard package name; when it returns true it consumes the
        // press, the activity stays, and the next onResume skips the main ad.
        if (!mBackAd.onBackPressed(ImeStateManager.getInstance().getState(getApplicationContext()).getPackageName())) {
            super.onBackPressed();
        } else {
            mShowAlert = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button and the more button register this listener; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.active:
                onBtnBottomClicked();
                break;
            case R.id.more:
                onMoreThemeClick();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter rebuilds the list from the adapter's current data; the card config is sized to
     * it and the last item becomes current. For example, with five items the config gets 5 and the
     * item at index 4 becomes current, with the button set to activate.
     */
    public void onThemeResetClick() {
        List<Item> delItems = mThemePresenter.resetPreviewData(mPreviewAdapter.getDatas());
        CardConfig.initConfig(this, delItems.size());
        setPreviewAdapter(delItems);
        mCurrentPreviewItem = delItems.get(delItems.size() - 1);
        setBtnAsActive();

        Tracker.onEvent(this, "theme_reset");
    }

    /**
     * The banner is created on the base context and added at index 1 with bottom gravity, so the
     * container must already hold at least one child or addView throws.
     */
    public void setBannerAd() {
        mAdView = new AdView(this.getBaseContext());
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mAdContainer.addView(mAdView, 1, adLayoutParams);
    }

    /**
     * Four cases on each swipe: from the activation card to a theme shows the download button and
     * logs a banner view; from a theme to another theme only logs the view; from a theme to the
     * activation card restores the activate button; from the activation card to the activation
     * card does nothing. The new item then becomes current and the slide is logged.
     */
    private void setSwipeListener() {
        mOnSwipeListener = new OnSwipeListener() {
            @Override
            public void onSwipe(int index, Item item, int direction, RecyclerView.ViewHolder viewHolder) {
                if (isActiveItem(mCurrentPreviewItem) && !isActiveItem(item)) {
                    LOG.e("setBtnAsDownload");
                    setBtnAsDownload();
                    // Banner view tracking is skipped in EMOJI builds.
                    if (!BuildConfig.EMOJI) {
                        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                        extra.put("name", item.pkgName);
                        extra.put("position", item.mOriginPosition + "");
                        extra.put("groupid", DataCenter.getInstance().groupId);
                        Tracker.onCountEvent(App.getContext(), "theme_banner_show", extra);
                    }
                } else if (!isActiveItem(mCurrentPreviewItem)) {
                    if (!isActiveItem(item)) {
                        if (!BuildConfig.EMOJI) {
                            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                            extra.put("name", item.pkgName);
                            extra.put("position", item.mOriginPosition + "");
                            extra.put("groupid", DataCenter.getInstance().groupId);
                            Tracker.onCountEvent(App.getContext(), "theme_banner_show", extra);
                        }
                    } else {
                        LOG.e("setBtnAsActive");
                        setBtnAsActive();
                    }
                }
                mCurrentPreviewItem = item;
                Tracker.onEvent(getApplicationContext(), "rotation_slide");
            }

            // Flings are ignored; only completed swipes change state.
            @Override
            public void onFling(double speedX, int position, Item item, int direction, RecyclerView.ViewHolder viewHolder) {
            }
        };
    }

    /**
     * Null counts as active, so with no current card the button logic treats the deck as showing
     * the activation card.
     */
    private boolean isActiveItem(Item item) {
        return item != null ? "VIEW_TYPE_ACTIVE_PREVIEW".equals(item.key) : true;
    }

    private void setBtnBottom() {
        mActive.setOnClickListener(this);
        setBtnAsActive();
    }

    private void setBtnAsActive() {
        mActive.setText(R.string.active_on_kika);
        mActive.setBackgroundResource(R.drawable.active_selector);
        mActive.setTextColor(getResources().getColor(R.color.revert_theme_text));
    }

    private void setBtnAsDownload() {
        mActive.setText(R.string.download);
        mActive.setTextColor(getResources().getColor(R.color.white));
        mActive.setBackgroundResource(R.drawable.download_selector);
    }

    /**
     * A null item does nothing; otherwise the opening ad starts loading, which onResume checks
     * with isOpeningAdReady, before the store page opens.
     */
    private void onThemeItemClick(Item item) {
        if (item != null) {
            AdManager.getInstance().loadOpeningAdIfNeeded(null);
            PackageUtil.gotoGooglePlay(getApplicationContext(), item.pkgName, "bottom_button");
        }
    }

    private void showGuide() {
        new GuideHelper().show(mGuideContainer);
    }

    private void setBtnMoreTheme() {
        mMore.setOnClickListener(this);
    }

    private void setRecommendThemesLayout() {
        // A one-row grid that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        mThemeRecommendListView.setLayoutManager(layoutManager);
        mThemeRecommendListView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.space_card_margin_preview_recommend)));
    }

    private void setRecommendThemesData(List<Item> items) {
        // A null or empty list keeps the spinner visible and leaves any earlier adapter in place;
        // any other list gets a fresh adapter and hides the spinner.
        if (items == null || items.size() == 0) {
            mThemeRecommendLoading.setVisibility(View.VISIBLE);
        } else {
            mRecommendAdapter = new ThemeRecommendAdapter();
            mRecommendAdapter.setItems(items);
            mThemeRecommendListView.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setOnItemClickListener(mThemeItemClickListener);
            mThemeRecommendLoading.setVisibility(View.GONE);
        }
    }

    private void setPreviewThemesLayout() {
        // The overlay card manager stacks the preview cards; the placeholder is seeded only if
        // real data has not arrived yet.
        mThemePreviewListView.setLayoutManager(new OverLayCardLayoutManager());
        mThemePreviewListView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.space_card_margin_preview)));
        if (!mPreviewLoaded) {
            setPreviewThemesData();
        }
    }

    /**
     * A single placeholder activation card, so the deck is never empty before the presenter
     * delivers data.
     */
    private void setPreviewThemesData() {
        List<Item> defaultDatas = new LinkedList<>();
        Item emptyItem = getEmptyItem();
        defaultDatas.add(emptyItem);
        CardConfig.initConfig(this, defaultDatas.size());
        setPreviewAdapter(defaultDatas);
    }

    /**
     * The adapter is created once and later calls only swap its data. The swipe callback is
     * attached only when there is more than one card, so a lone activation card cannot be swiped.
     */
    private synchronized void setPreviewAdapter(List<Item> datas) {
        LOG.e("preview data");
        if (mPreviewAdapter == null) {
            mPreviewAdapter = new ThemePreviewAdapter(getApplicationContext(), datas, R.layout.preview_item_layout);
            mThemePreviewListView.setAdapter(mPreviewAdapter);
            mPreviewAdapter.setOnItemClickListener(new OnThemePreviewItemClickListener(this));
        }

        LOG.e(datas.size());
        mPreviewAdapter.setDatas(datas);
        if (datas.size() > 1) {
            setPreviewLayoutCallback(datas, mPreviewAdapter);
        }
        mPreviewAdapter.notifyDataSetChanged();
    }


    /**
     * The ItemTouchHelper is attached only once; later calls pass the new list to the existing
     * callback.
     */
    private void setPreviewLayoutCallback(List<Item> datas, CommonAdapter<Item> adapter) {
        if (mSwipeCallback == null) {
            LOG.e("preview data");
            mSwipeCallback = new SwipeCallback<>(mThemePreviewListView, adapter, datas, mOnSwipeListener);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeCallback);
            itemTouchHelper.attachToRecyclerView(mThemePreviewListView);
        } else {
            LOG.e("update data");
            mSwipeCallback.updateData(datas);
        }
    }

    private Item getEmptyItem() {
        Item emptyItem = new Item();
        emptyItem.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        return emptyItem;
    }

    /**
     * Acts only while the dialog is still referenced and not collected; it dismisses the dialog,
     * clears the reference, and logs the reason together with the app package name when a context
     * exists.
     */
    private void dismissDialog(String reason) {
        if (mDialog != null && mDialog.get() != null) {
            mDialog.get().dismiss();
            mDialog = null;

            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("dismiss_reason", reason);
            if (App.getContext() != null) {
                extra.put("pkgName", App.getContext().getPackageName());
            }
            Tracker.onEvent(App.getContext(), "store_page_guide_install_dialog", "dismiss", extra);
        }
    }

    /******************************** 模块功能 ******************************************/
    private void onBtnBottomClicked() {
        // Closes any earlier guide dialog, with an empty reason, before a new one may be shown.
        dismissDialog("");

        StateHolder state = ImeStateManager.getInstance().getState(this);
        // The install guide dialog is shown only when the guide is allowed and the keyboard status
        // is 1; otherwise the button activates or opens the store, depending on the current card.
        if (GuideInstallKikaKeyboardManager.getInstance().canShowGuideInstallDialog()
                && state != null && (state.getStatus() == 1)) {
            // 满足条件时显示引导用户安装键盘的提示框
            View.OnClickListener confirmClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StateHolder state = ImeStateManager.getInstance().getState(ThemeActivity.this);
                    if (state != null) {
                        GooglePlay.startGooglePlayByKochava(state.getPackageName(), ThemeActivity.this, "kikatheme");
                    }
                    dismissDialog("get_it_now");
                }
            };

            View.OnClickListener cancelClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog("close");
                }
            };

            DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                    if (App.getContext() != null) {
                        extra.put("pkgName", App.getContext().getPackageName());
                    }
                    Tracker.onEvent(App.getContext(), "store_page_guide_install_dialog", "show", extra);
                }
            };

            // Any exception from showing the dialog is swallowed; mDialog then keeps whatever
            // dismissDialog left.
            try {
                Dialog dialog = GuideInstallKikaKeyboardManager.getInstance().showGuideInstallKikaKeyboardDialog(ThemeActivity.this, showListener, null, null,
                        confirmClick, cancelClick, R.string.search_empty_result);
                // Stored weakly so that dismissDialog can close it later from any of its buttons,
                // from onResume or from onDestroy.
                mDialog = new WeakReference<>(dialog);
            } catch (Exception ignore) {
            }
        } else {
            // 激活当前主题或跳转到推荐主题
            if (isActiveItem(mCurrentPreviewItem)) {
                // Both actions are tracked under a different event name.
                onActiveClick();
                Tracker.onEvent(App.getContext(), "active_click", "item_button");
            } else {
                onThemeItemClick(mCurrentPreviewItem);
                Tracker.onEvent(App.getContext(), "guess_click", "item_button");
            }
        }
    }

    /**
     * Opens the keyboard app's launcher screen. A null launch intent throws inside the try block
     * and takes the fallback path to the developer's store page.
     */
    private void onMoreThemeClick() {
        try {
            AdManager.getInstance().loadOpeningAdIfNeeded(null);
            String appId = ImeStateManager.getInstance().getState(this.getApplicationContext()).getPackageName();
            Intent intent = getPackageManager().getLaunchIntentForPackage(appId);
            // Starts the app in a new task with its stack cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_source", "theme");
            startActivity(intent);
            Tracker.onEvent(getApplicationContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
            PackageUtil.gotoGP(getApplicationContext(), "https://play.google.com/store/apps/developer?id=Example+Developer");
            Tracker.onEvent(getApplicationContext(), "more_click", "item_more_url");
        }
    }


    @Override
    public void onActiveClick() {
        // The action's result flag is kept for onPostResume, and the pending active notification
        // is cancelled.
        mActiveActionState = StateManager.getState(null);
        mActiveActionFlag = mActiveActionState.action(this);

        ActiveNotificationService.cancel(true);

        // In noAd mode the ad is reported as shown right away, so the later onPostResume check
        // finds 146 and skips it.
        if (SharedPreferencesUtils.getBoolean(ThemeActivity.this, "noAd", false) && mActiveActionState != null) {
            if (mActiveActionFlag == 142 || mActiveActionFlag == 144) {
                //通知广告被展示
                mActiveActionState.onAdShown();
                mActiveActionFlag = 146;
            }
        }
    }


    @Override
    public void onPreviewItemLoadSuccess(List<Item> items) {
        // Appends the activation card to the end of the caller's list before sizing the config.
        // For example, 4 items become 5 cards with the activation card last, which matches
        // onThemeResetClick taking the last item.
        items.add(getEmptyItem());
        CardConfig.initConfig(this, items.size());
        setPreviewAdapter(items);
        mPreviewLoaded = true;
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> items) {
        // Delegates to setRecommendThemesData, which handles null and empty lists.
        setRecommendThemesData(items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 102 with result code 2 offers the rate dialog; if it appears, the next onResume
        // skips the main ad.
        if (requestCode == 102 && resultCode == 2) {
            RateHelper rateHelper = new RateHelper(getApplicationContext());
            if (rateHelper.show(this, null)) {
                mShowAlert = true;
            }
        }
    }

    /**
     * The drawable is cast to AnimationDrawable and started at once; tapping the icon opens the
     * promotion page, skips the next main ad, replaces the animated image with a static one and
     * starts loading the opening ad.
     */
    private void processLockPromotionIcon(final ImageView view) {
        view.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) App.getContext().getResources().getDrawable(R.drawable.lock_promotion_icon);
        if (drawable != null) {
            view.setImageDrawable(drawable);
            drawable.start();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件，动画停止
                    LockPromotionManager.showPromotionPage();
                    mShowAlert = true;
                    // clearAnimation removes only a view Animation; the image swap on the next
                    // line is what stops the frame animation.
                    view.clearAnimation();
                    view.setImageResource(R.drawable.lock_promotion_sign);
                    mPomotionIconClicked = true;
                    AdManager.getInstance().loadOpeningAdIfNeeded(null);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay while paused; onPostResume shows it again if the banner has still not
        // finished.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.GONE);
        }
        // Cancels only a view Animation; onPostResume restarts it unless the icon was tapped.
        Animation animation = mLockPromotionIcon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }
}
