/*
 * Forwards process lifecycle events to an AppOpenManagerNew: ON_PAUSE calls onPause and ON_START
 * calls onStart, and other events are ignored.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManagerNew_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManagerNew receiver;

    public AppOpenManagerNew_LifecycleAdapter(AppOpenManagerNew openApp) {
        this.receiver = openApp;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean z, MethodCallsLogger logger) {
        boolean z2 = logger != null;
        // Nothing is forwarded while z is true.
        if (!z) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                // With no logger the method is called directly; otherwise it runs only if the
                // logger approves the call by name.
                if (!z2 || logger.approveCall("onPause", 1)) {
                    this.receiver.onPause();
                }
            } else if (event == Lifecycle.Event.ON_START && (!z2 || logger.approveCall("onStart", 1))) {
                this.receiver.onStart();
            }
        }
    }
}
