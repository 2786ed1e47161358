/*
 * Callback fired when the active-preview card is tapped.
 */
package com.bralerix.plugin.view.adapter;

public interface OnActiveClickListener {
    void onActiveClick();
}
