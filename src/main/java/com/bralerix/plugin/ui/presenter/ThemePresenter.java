/*
 * Reads res/raw/theme_data on a worker thread, parses it with the shared Gson into ThemeData, and
 * stamps each item's mOriginPosition with its index. It then posts to the main thread to store
 * groupId in DataCenter, keep the preview list and call both listeners. Loading starts in the
 * constructor, so the listeners passed there are the only ones ever called. unbind nulls them, so
 * a post that arrives late reaches no one. resetPreviewData rebuilds the first preview order after
 * the shown list has changed.
 */
package com.bralerix.plugin.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import com.common.util.LOG;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the theme data shipped in res/raw off the main thread and hands each list to its listener.
 */
public class ThemePresenter {
    private OnPreviewModelChangeListener mPreviewListener;
    private OnRecommendDataChangeListener mRecommendListener;
    /**
     * Set on the main thread when the load posts; it stays null if the load fails, and
     * resetPreviewData then returns its argument.
     */
    private List<Item> mPreviewItems;
    /**
     * Bound to the main looper, so the listeners, which are UI code, always run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The JSON of res/raw/theme_data. */
    static class ThemeData {
        /**
         * Gson fills these by field name from the JSON keys.
         */
        String groupId;
        List<Item> preview;
        List<Item> recommend;
    }

    public ThemePresenter(OnPreviewModelChangeListener previewListener, OnRecommendDataChangeListener recommendListener) {
        mPreviewListener = previewListener;
        mRecommendListener = recommendListener;
        // The raw-resource read and the JSON parse both run off the main thread.
        App.commitInWorkThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        final ThemeData data;
        try {
            InputStreamReader reader = new InputStreamReader(App.getContext().getResources().openRawResource(R.raw.theme_data), "UTF-8");
            data = DataCenter.getInstance().getGson().fromJson(reader, ThemeData.class);
            reader.close();
        } catch (Exception e) {
            LOG.e(e);
            return;
        }
        // Positions follow JSON order on the worker, before the post: the first item gets 0, the
        // third gets 2.
        setOriginPosition(data.preview);
        setOriginPosition(data.recommend);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // groupId reaches the shared DataCenter on the main thread together with the
                // lists.
                DataCenter.getInstance().groupId = data.groupId;
                mPreviewItems = data.preview;
                // 监听者拿到的是副本, 保留首次顺序供 resetPreviewData 使用
                if (mPreviewListener != null) {
                    mPreviewListener.onPreviewItemLoadSuccess(new ArrayList<>(data.preview));
                }
                if (mRecommendListener != null) {
                    // recommend is handed over as is, unlike the copied preview list.
                    mRecommendListener.onRecommendDataLoadSuccess(data.recommend);
                }
            }
        });
    }

    private static void setOriginPosition(List<Item> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).mOriginPosition = i;
        }
    }

    /**
     * The preview items in their first order with the active-preview entry of current last, or
     * current itself before the data has arrived.
     */
    public List<Item> resetPreviewData(List<Item> current) {
        // Before the post has run there is no first order to restore, so the caller's list is
        // kept.
        if (mPreviewItems == null) {
            return current;
        }
        // A copy, so later changes to the result leave the stored first order untouched.
        List<Item> items = new ArrayList<>(mPreviewItems);
        // With stored keys [a, b] and current [b, ACTIVE, a], the result is [a, b, ACTIVE]; if
        // current held several active entries, all would be appended in their order.
        for (Item item : current) {
            if (ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Call when the view goes away; a load still in flight then updates groupId and mPreviewItems
     * but calls no listener.
     */
    public void unbind() {
        mPreviewListener = null;
        mRecommendListener = null;
    }
}
