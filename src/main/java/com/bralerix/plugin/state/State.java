package com.bralerix.plugin.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.common.util.PackageUtil;
import com.common.util.ResUtils;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdController;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;

/**
 * The step that moves the keyboard one status on, for the status ImeStateManager reported.
 */
public class State {
    private int mStatus;
    private String mPkgName;
    /**
     * Kept from action so that onAdShown, called later after an ad, still has an activity.
     */
    private Activity mActivity;

    public State(int status, String pkgName) {
        mStatus = status;
        mPkgName = pkgName;
    }

    /**
     * 1 store page, 2 input-method settings, 3 input-method picker; status 4 applies the theme:
     * 144 / 142 when the native or the Ins_active ad is shown first (onAdShown applies it), else 146.
     */
    public int action(Activity activity) {
        mActivity = activity;
        switch (mStatus) {
            case 1:
                PackageUtil.gotoGooglePlay(activity, mPkgName, "theme_active");
                return 1;
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                return 2;
            case 3:
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                return 3;
            // Status 4 and any value outside 1 to 3 land here.
            default:
                // The native ad is tried before the interstitial, so at most one ad is shown.
                if (AdmobNativeAdLoader.showAd(activity)) {
                    return 144;
                }
                // The resource name is built from the enum name, so renaming Ins_active breaks the
                // lookup.
                String id = ResUtils.getString(activity, "admob_ins_unit_id_" + AdConstants.AdUnit.Ins_active.name());
                if (AdController.getInstance().showAdmobInterstitialAd(id)) {
                    return 142;
                }
                // No ad was shown, so the theme is applied now rather than after an ad.
                onAdShown();
                return 146;
        }
    }

    /**
     * Opens the keyboard app with this theme's package, for request 102: it answers result 2 once
     * the theme is applied. A new task would answer at once, so that flag is cleared.
     */
    public void onAdShown() {
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mPkgName);
        // Null when the keyboard package has no launcher activity; nothing is opened then.
        if (intent != null) {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the keyboard which theme package to apply.
            intent.putExtra("theme_package", mActivity.getPackageName());
            mActivity.startActivityForResult(intent, 102);
        }
    }
}
