// Replacement of the outside library's StateHolder, written from this app's callers.
package com.kikatech.theme;

public class StateHolder {
    private final int mStatus;
    private final String mPackageName;

    StateHolder(int status, String packageName) {
        mStatus = status;
        mPackageName = packageName;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
