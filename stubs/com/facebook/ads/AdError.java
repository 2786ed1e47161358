// Stand-in for the ad SDK: why a load failed.
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code or message here, unlike the SDK's AdError.
     */
    public static final AdError NO_FILL = new AdError();
}
