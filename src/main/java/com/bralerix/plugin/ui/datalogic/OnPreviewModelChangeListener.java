package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface OnPreviewModelChangeListener {
    /**
     * Called on the main thread with a copy of the preview list.
     */
    void onPreviewItemLoadSuccess(List<Item> items);
}
