// Stand-in for the ad SDK: a banner load answers no fill on the main thread unless queueAd filled the unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class AdView extends FrameLayout {
    private static final Set<String> sQueue = new HashSet<>();
    private String mUnitId;
    private AdListener mListener = AdListener.NONE;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // test hook: the next banner load of this unit fills
    public static void queueAd(String unitId) {
        sQueue.add(unitId);
    }

    public void setAdUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * A missing unit id just gives no fill here; the ad SDK throws instead.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = sQueue.remove(mUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) mListener.onAdLoaded();
            else mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void destroy() {
        mListener = AdListener.NONE;
    }
}
