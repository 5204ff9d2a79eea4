package utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;

/**
 * The interstitial ad: one is loaded ahead with AppSettings.interstitialAdId and shown when the
 * user leaves a player or the main ad is due. AppOpenManagerNew.isShowingAd is raised while it is
 * on screen, so no app-open ad shows over it.
 */
public class AdConfig {
    public static boolean isAdLoading;
    public static boolean isAdShowing;
    public static InterstitialAd interstitialAd;

    public static void initialize(Activity activity) {
        isAdLoading = true;
        InterstitialAd.load(activity, AppSettings.interstitialAdId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        isAdLoading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isAdLoading = false;
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Loads an interstitial unless one is already loaded or loading.
     */
    public static void apply(Activity activity) {
        if (interstitialAd == null && !isAdLoading) {
            initialize(activity);
        }
    }

    public static void showMainAd(Activity activity) {
        show(activity, false);
    }

    /**
     * Leaves the activity: after the interstitial is dismissed or fails to show, or at once when
     * none is loaded.
     */
    public static void showInterstitial(Activity activity) {
        show(activity, true);
    }

    public static void show(final Activity activity, final boolean finish) {
        if (interstitialAd == null) {
            if (finish) {
                activity.finish();
            }
            return;
        }
        // An interstitial shows once, so it is dropped here.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed(activity, finish);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdClosed(activity, finish);
            }
        });
        isAdShowing = true;
        AppOpenManagerNew.isShowingAd = true;
        ad.show(activity);
    }

    public static void onAdClosed(Activity activity, boolean finish) {
        isAdShowing = false;
        AppOpenManagerNew.isShowingAd = false;
        if (finish) {
            activity.finish();
        }
    }
}
