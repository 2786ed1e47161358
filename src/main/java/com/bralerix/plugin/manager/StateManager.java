package com.bralerix.plugin.manager;

import android.content.Context;

import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.bralerix.plugin.state.State;

public class StateManager {
    /** The step for the keyboard's current status; a null context uses the application's. */
    public static State getState(Context context) {
        // A new State each call holds the status and package as read now; later changes are not
        // seen by it.
        StateHolder holder = ImeStateManager.getInstance().getState(context != null ? context : App.getContext());
        return new State(holder.getStatus(), holder.getPackageName());
    }
}
