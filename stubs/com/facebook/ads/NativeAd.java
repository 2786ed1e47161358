// Stand-in for the ad SDK: a load answers no fill on the main thread unless queueAd filled the placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAd implements Ad {
    private static final Map<String, String[]> sQueue = new HashMap<>();
    private final String mPlacementId;
    private AdListener mListener;
    private String[] mTexts = new String[3];
    private boolean mLoaded;
    private final List<View> mViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    // test hook: the next load of this placement fills with these texts
    public static void queueAd(String placementId, String title, String body, String callToAction) {
        sQueue.put(placementId, new String[]{title, body, callToAction});
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Each queued fill serves one load, since it is removed here.
        final String[] texts = sQueue.remove(mPlacementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = texts != null;
            if (mLoaded) mTexts = texts;
            if (mListener == null) return;
            if (mLoaded) mListener.onAdLoaded(this);
            else mListener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return mTexts[0];
    }

    public String getAdBody() {
        return mTexts[1];
    }

    public String getAdCallToAction() {
        return mTexts[2];
    }

    /**
     * Always null here; the SDK returns the icon image.
     */
    public Image getAdIcon() {
        return null;
    }

    /**
     * Null too; the SDK returns the cover image.
     */
    public Image getAdCoverImage() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // nothing to download here
    }

    public void registerViewForInteraction(View container, List<View> views) {
        for (View v : views) {
            if (v == null) continue;
            v.setOnClickListener(c -> {
                if (mListener != null) mListener.onAdClicked(this);
            });
            mViews.add(v);
        }
    }

    public void unregisterView() {
        for (View v : mViews) v.setOnClickListener(null);
        mViews.clear();
    }

    public void destroy() {
        unregisterView();
        mLoaded = false;
    }

    public static class Image {
    }
}
