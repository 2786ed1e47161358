package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.request.model.Item;

public interface OnSwipeListener {
    /** The top card was swiped away; index and item are those of the new top card. */
    void onSwipe(int index, Item item, int direction, RecyclerView.ViewHolder viewHolder);

    /**
     * Passes the horizontal fling speed with the position and item it concerns.
     */
    void onFling(double speedX, int position, Item item, int direction, RecyclerView.ViewHolder viewHolder);
}
