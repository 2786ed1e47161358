package com.bralerix.plugin.lock;

import android.content.Context;

import com.common.util.PackageUtil;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

/**
 * The lock screen app promoted by the main page's icon.
 */
public class LockPromotionManager {
    /**
     * Opens the store page of the package named by lock_promotion_pkg, tagged theme_lock_icon.
     */
    public static void showPromotionPage() {
        Context context = App.getContext();
        PackageUtil.gotoGooglePlay(context, context.getString(R.string.lock_promotion_pkg), "theme_lock_icon");
    }
}
