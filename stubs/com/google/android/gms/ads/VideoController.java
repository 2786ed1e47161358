// Stand-in for the ad SDK: ads here have no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        // Always false here, unlike the ad SDK, where video ads report true.
        return false;
    }
}
