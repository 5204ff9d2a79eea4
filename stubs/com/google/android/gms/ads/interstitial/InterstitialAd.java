// Stand-in for the unavailable Google Mobile Ads SDK: an interstitial that loads later on the main looper and, shown, reports shown then dismissed.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, InterstitialAd::new);
    }
}
