/*
 * Loads an app-open ad and shows it when the whole app comes back to the foreground. The
 * constructor registers the instance for per-activity callbacks, which keep currentActivity set to
 * the latest started or resumed activity. It also registers with the process lifecycle, so process
 * ON_START runs onStart and ON_PAUSE runs onPause. The held ad is the static appOpenAd, and its
 * age comes from loadTime; isAdAvailable decides both whether to load and whether to show.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import appkit.support.ads.common.helpers.AdIds;
import appkit.support.ads.common.helpers.OpenAdShowCallback;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Date;

public class AppOpenManagerNew implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static AppOpenAd appOpenAd = null;
    public static boolean initialShowAd = true;
    public static boolean isShowingAd = false;
    public static boolean showAdOnStart = true;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public MyApplication application;
    public Activity currentActivity;
    /**
     * Set only when a load succeeds; while it is 0 a held ad counts as stale.
     */
    public long loadTime = 0;

    public AppOpenManagerNew(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // No request is made when a fresh ad is already held.
        if (!isAdAvailable()) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError mAdError) {
                }

                @Override
                public void onAdLoaded(AppOpenAd loadedAd) {
                    AppOpenManagerNew.appOpenAd = loadedAd;
                    AppOpenManagerNew.this.loadTime = new Date().getTime();
                }
            };
            AppOpenAd.load(this.application, AdIds.openAdId, new AdManagerAdRequest.Builder().build(), 1, this.loadCallback);
        }
    }

    // a loaded ad is only used for four hours
    public boolean isAdAvailable() {
        // Example: an ad loaded at time t is still available at t plus three hours, but at t plus
        // five hours this returns false and onStart requests a new one.
        return appOpenAd != null && new Date().getTime() - this.loadTime < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that was not the current one.
        this.currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // While isShowingAd is set or no fresh ad exists, only a load is requested; otherwise the
        // fresh ad is shown when showAdOnStart asks for it.
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
        } else if (showAdOnStart) {
            appOpenAd.show(this.currentActivity);
            appOpenAd.setFullScreenContentCallback(new OpenAdShowCallback(this));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Each process pause resets showAdOnStart from initialShowAd, so a change made elsewhere
        // lasts only until the app next leaves the foreground.
        showAdOnStart = initialShowAd;
    }
}
