/*
 * Ad state lives in static fields shared by every instance. appOpenAd holds a loaded ad until it
 * is dismissed or fails to show, isFailedtoLoad records the last load's outcome, and
 * splashActivity is the fallback screen for navigation. The constructor registers with
 * ProcessLifecycleOwner, so each process ON_START requests a load while no ad is held.
 * showAdIfAvailable1 then either shows the ad and continues from its full-screen callback, or
 * continues at once.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Ad;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import appkit.support.ads.common.helpers.AdIds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;

/**
 * The app-open ad of the splash. It loads when the process comes to the foreground, and the splash
 * shows it through showAdIfAvailable1; once the ad is closed or cannot show, the splash goes on.
 */
public class SplashOpenAds implements LifecycleObserver {
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    public static boolean isFailedtoLoad = false;
    public static SplashActivity splashActivity;
    public MyApplication application;

    public SplashOpenAds(MyApplication application, SplashActivity activity) {
        this.application = application;
        splashActivity = activity;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Any held ad counts as available whatever its age; the four-hour limit exists only in
        // AppOpenManagerNew.
        if (!isAdAvailable()) {
            AppOpenAd.load(application, AdIds.openAdId, new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isFailedtoLoad = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isFailedtoLoad = true;
                        }
                    });
        }
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public static void showAdIfAvailable1(final Activity activity, final OnShowAdCompleteListener listener) {
        // When the caller is not a SplashActivity, navigation goes to the one given at
        // construction, while the ad is still shown over the caller.
        final SplashActivity target = activity instanceof SplashActivity ? (SplashActivity) activity : splashActivity;
        // With no ad, the listener and navigation both run before this method returns.
        if (!isAdAvailable()) {
            listener.onShowAdComplete();
            SplashActivity.navigateNext(target);
            return;
        }
        // The callback is attached before show so that dismissal or failure clears the ad and
        // continues, running the listener before navigateNext on both paths.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing appOpenAd makes the next ON_START request a fresh ad.
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                SplashActivity.navigateNext(target);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                SplashActivity.navigateNext(target);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        // Raised before show, covering the time until onAdShowedFullScreenContent confirms it.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
