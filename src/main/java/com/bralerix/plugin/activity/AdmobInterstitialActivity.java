/*
 * Shows the native ad held by AdmobNativeAdLoader full screen, inside the layout that getLayoutRes
 * returns, so a subclass can swap the layout by overriding it. The ad_close view closes the
 * activity. When there is no ad, or the wrapped view is null, the activity finishes before it sets
 * any content.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.formats.NativeAd;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;

/**
 * Full-screen AdMob native ad: shows the ad AdmobNativeAdLoader holds; closes itself when there is none.
 */
public class AdmobInterstitialActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to run before the
        // content is chosen below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NativeAd ad = AdmobNativeAdLoader.getInstance().getNativeAd();
        View adView = ad == null ? null
                : AdmobNativeAdLoader.wrapAdView(this, ad, View.inflate(this, getLayoutRes(), null));
        // wrapAdView may itself return null, so both a missing ad and a failed wrap end here, and
        // findViewById below never runs on an empty window.
        if (adView == null) {
            finish();
            return;
        }
        setContentView(adView);
        // The lookup goes through the wrapped ad view, so every layout that getLayoutRes returns
        // needs a view with id ad_close.
        findViewById(R.id.ad_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    protected int getLayoutRes() {
        return R.layout.activity_admob_interstitial;
    }
}
