/*
 * Lays out the top items, each centered horizontally and starting at the top of the RecyclerView,
 * then shrinks and lowers each card by its depth below the top.
 */
package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks the last CardConfig.MAX_SHOW_COUNT items; the last item is added last, so it lies on top.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout pass starts from scratch: all views are scrapped and only the visible ones
        // are bound again.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // With 5 items and MAX_SHOW_COUNT 3, positions 2, 3 and 4 are laid out; with fewer items
        // than the count, layout starts at 0.
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            // Children all start at top 0; their vertical offset comes only from translationY.
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int left = (getWidth() - width) / 2;
            layoutDecoratedWithMargins(view, left, 0, left + width, getDecoratedMeasuredHeight(view));
            // 下层卡片缩小并下移
            int level = count - 1 - position;
            view.setScaleX(1 - CardConfig.SCALE_GAP * level);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * level);
        }
    }
}
