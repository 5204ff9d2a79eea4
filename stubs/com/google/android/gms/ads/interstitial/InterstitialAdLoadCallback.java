// Stand-in for the unavailable Google Mobile Ads SDK: the result of an interstitial load, no-ops by default.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
