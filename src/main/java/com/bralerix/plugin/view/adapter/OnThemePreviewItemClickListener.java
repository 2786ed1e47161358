/*
 * Routes taps on preview cards by their key. This class implements the commonadapter library's
 * OnItemClickListener, not this package's interface of the same name.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.common.util.PackageUtil;
import com.mcxtzhang.commonadapter.rv.OnItemClickListener;
import com.bralerix.plugin.request.model.Item;

/**
 * The active-preview card activates the keyboard theme; a theme card opens its store page.
 */
public class OnThemePreviewItemClickListener implements OnItemClickListener<Item> {
    private OnActiveClickListener mOnActiveClickListener;

    /**
     * onItemClick calls this listener without a null check, so it must be set whenever the active
     * card can be tapped.
     */
    public OnThemePreviewItemClickListener(OnActiveClickListener listener) {
        mOnActiveClickListener = listener;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Item data, int position) {
        // equals is called on the constant, so an item with a null key takes the store branch.
        if (ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(data.key)) {
            mOnActiveClickListener.onActiveClick();
        } else {
            PackageUtil.gotoGooglePlay(view.getContext(), data.pkgName, "preview");
        }
    }
}
