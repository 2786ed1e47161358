// Stand-in for the ad SDK: any ad.
package com.facebook.ads;

public interface Ad {
}
