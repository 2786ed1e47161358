package com.bralerix.plugin.activity;

import com.bralerix.plugin.R;

/**
 * The brand variant of the AdMob native interstitial: a SKIP label closes it.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {
    /**
     * Only the layout differs; it must still contain R.id.ad_close, which the parent wires to
     * finish.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_admob_brand_interstitial;
    }
}
