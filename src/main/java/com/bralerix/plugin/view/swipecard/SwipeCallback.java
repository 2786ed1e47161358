/*
 * An ItemTouchHelper callback for the card stack. It allows swipes in all four directions while
 * more than one card is left, and never drags. onSwiped moves the swiped item to index 0 of the
 * shared list, refreshes the adapter, and reports the new last item, which the layout manager
 * draws on top. mDatas must be the list the adapter shows, and updateData must follow whenever the
 * adapter gets a new list.
 */
package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * Swiping the top card moves it to the bottom of the stack (the front of the list).
 */
public class SwipeCallback<T> extends ItemTouchHelper.Callback {
    private CommonAdapter<T> mAdapter;
    private List<T> mDatas;
    private OnSwipeListener mOnSwipeListener;

    /**
     * recyclerView is not kept.
     */
    public SwipeCallback(RecyclerView recyclerView, CommonAdapter<T> adapter, List<T> datas, OnSwipeListener listener) {
        mAdapter = adapter;
        mDatas = datas;
        mOnSwipeListener = listener;
    }

    public void updateData(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 只有一张卡片时不能滑动
        if (mDatas.size() <= 1) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means drags never reorder items.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With items [A, B, C] and C swiped, the list becomes [C, A, B] and B is the new top.
        mDatas.add(0, mDatas.remove(viewHolder.getLayoutPosition()));
        // Makes the layout manager lay out the whole stack again, so scales and shifts follow the
        // new order.
        mAdapter.notifyDataSetChanged();
        int top = mDatas.size() - 1;
        if (mOnSwipeListener != null) {
            // The cast requires T to be Item whenever a listener is set.
            mOnSwipeListener.onSwipe(top, (Item) mDatas.get(top), direction, viewHolder);
        }
    }
}
