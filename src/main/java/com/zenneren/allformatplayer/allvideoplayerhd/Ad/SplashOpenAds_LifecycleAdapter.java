/*
 * Forwards only ON_START to SplashOpenAds.onMoveToForeground, and only while z is false. When a
 * logger is present, the call runs only if the logger approves that method name.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SplashOpenAds_LifecycleAdapter implements GeneratedAdapter {
    public final SplashOpenAds mReceiver;

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean z, MethodCallsLogger logger) {
        boolean z2 = logger != null;
        if (!z && event == Lifecycle.Event.ON_START) {
            if (!z2 || logger.approveCall("onMoveToForeground", 1)) {
                this.mReceiver.onMoveToForeground();
            }
        }
    }

    public SplashOpenAds_LifecycleAdapter(SplashOpenAds splashOpenAds) {
        this.mReceiver = splashOpenAds;
    }
}
