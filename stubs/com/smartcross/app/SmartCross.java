// Replacement of the outside library's SmartCross (does the real work), written from this app's callers.
package com.smartcross.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.common.track.Tracker;
import com.common.util.PackageUtil;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.util.HashMap;
import java.util.Map;

public class SmartCross {
    /** Shows the campaign in a dialog; its button opens the campaign. */
    public static void show(final Activity activity, final PushMsgContentSmartCrossList content, View anchor) {
        if (content == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(content.getTitle())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAd(activity, content, "smart_cross_dialog");
                    }
                })
                .show();
    }

    /** Opens click_url when set, else the store page of pkg_name. */
    public static void openAd(Context context, PushMsgContentSmartCrossList content, String source) {
        if (!TextUtils.isEmpty(content.click_url)) {
            PackageUtil.gotoGP(context, content.click_url);
        } else {
            PackageUtil.gotoGooglePlay(context, content.pkg_name, source);
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("id", String.valueOf(content.getSmart_cross_id()));
        extra.put("source", source);
        Tracker.onEvent(context, "smart_cross", "click", extra);
    }
}
