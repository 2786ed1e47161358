/*
 * Handles the Back key of a page. attach creates the dialog helper, and onBackPressed shows the
 * dialog at most once per instance. The dialog buttons open the keyboard or its store page, leave
 * the page, or just close the dialog. detach dismisses the dialog and drops the helper, after
 * which onBackPressed returns false.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.Intent;

import com.common.util.PackageUtil;

/**
 * The first Back on the page shows the back dialog; later presses leave the page.
 */
public class BackAd implements BackDialogHelper.OnDialogListener {
    private Activity mActivity;
    private BackDialogHelper mDialogHelper;
    private String mKeyboardPkg;
    private boolean mShown;

    public BackAd(Activity activity) {
        mActivity = activity;
    }

    public void attach() {
        mDialogHelper = new BackDialogHelper(this);
    }

    public void detach() {
        if (mDialogHelper != null) {
            mDialogHelper.dismiss();
            mDialogHelper = null;
        }
    }

    /**
     * @return true when the press showed the dialog, so the page stays open
     */
    public boolean onBackPressed(String keyboardPkg) {
        // Returning false lets the caller handle Back as usual: after one successful show, before
        // attach, or after detach.
        if (mShown || mDialogHelper == null) {
            return false;
        }
        mKeyboardPkg = keyboardPkg;
        // mShown takes the helper's result, so a show that fails leaves the next press free to try
        // again.
        mShown = mDialogHelper.showDialog(mActivity, null);
        return mShown;
    }

    @Override
    public void onPositiveBtnClicked() {
        mDialogHelper.dismiss();
        // mKeyboardPkg is the package passed to the last onBackPressed; when it has no launch
        // intent, its Google Play page opens with the source tag back_dialog.
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mKeyboardPkg);
        if (intent != null) {
            mActivity.startActivity(intent);
        } else {
            PackageUtil.gotoGooglePlay(mActivity, mKeyboardPkg, "back_dialog");
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        mDialogHelper.dismiss();
        mActivity.finish();
    }

    @Override
    public void onCloseBtnClicked() {
        mDialogHelper.dismiss();
    }

    @Override
    public void onShow() {
    }
}
