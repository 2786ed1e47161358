package com.bralerix.plugin.ad;

/**
 * The entry of one ad unit in AdManager.mAdMap.
 */
public class Ad {
    /**
     * AdUnit ordinal; AdManager.track indexes AdUnit.values() with it.
     */
    private final int mUnit;
    // clicked
    private boolean mState;
    /**
     * Name of the AdType value of the current show; null until the first show.
     */
    private String mAdType;
    // listener of the last load (or of the show in progress)
    private SimpleAdListener mAdListener = new SimpleAdListener();

    public Ad(int unit) {
        mUnit = unit;
    }

    public int getUnit() {
        return mUnit;
    }

    public boolean getState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public SimpleAdListener getAdListener() {
        return mAdListener;
    }

    /**
     * AdManager passes only non-null listeners, since close callbacks call this one without a
     * check.
     */
    public void setAdListener(SimpleAdListener adListener) {
        mAdListener = adListener;
    }
}
