/*
 * Ignores position; only data.pkgName is used, and the store visit is tagged with the source
 * "recommend".
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

import com.common.util.PackageUtil;
import com.bralerix.plugin.request.model.Item;

/**
 * A recommended theme opens its store page.
 */
public class OnThemeItemClickListener implements OnItemClickListener<Item> {
    @Override
    public void onItemClick(View view, int position, Item data) {
        PackageUtil.gotoGooglePlay(view.getContext(), data.pkgName, "recommend");
    }
}
