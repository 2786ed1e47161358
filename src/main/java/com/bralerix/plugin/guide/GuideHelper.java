package com.bralerix.plugin.guide;

import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * New-user guide: the hint is inflated on the first launch only and a tap hides it.
 */
public class GuideHelper {
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    public void show(ViewStubCompat stub) {
        if (SharedPreferencesUtils.getBoolean(stub.getContext(), KEY_GUIDE_SHOWN, false)) {
            return;
        }
        // Marked before inflating, so the hint is offered on the first call only, even if it is
        // never tapped.
        SharedPreferencesUtils.setBoolean(stub.getContext(), KEY_GUIDE_SHOWN, true);
        // A tap hides the hint for this page; the stored flag keeps it from coming back.
        stub.inflate().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }
}
