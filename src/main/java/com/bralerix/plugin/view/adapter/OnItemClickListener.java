/*
 * Click callback for a list item, with its view, position and data.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
