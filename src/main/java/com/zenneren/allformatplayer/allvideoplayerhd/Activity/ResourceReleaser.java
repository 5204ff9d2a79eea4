package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

/**
 * Releases the cached ads when a screen is left for good.
 */
public class ResourceReleaser {

    public static void release() {
        if (Language_activity.nativeAd != null) {
            Language_activity.nativeAd.destroy();
            Language_activity.nativeAd = null;
        }
    }
}
