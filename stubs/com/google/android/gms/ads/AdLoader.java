// Stand-in for the unavailable Google Mobile Ads SDK: loads a plain NativeAd naming its ad unit, answering later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    public String adUnitId;
    public NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    public AdListener adListener;

    AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    // An empty or null ad unit id fails; any other delivers a NativeAd, then reports the load.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id", "com.google.android.gms.ads"));
                    return;
                }
                nativeAdLoadedListener.onNativeAdLoaded(
                        new NativeAd("Ad: " + adUnitId, "Stand-in native ad", "Open", adListener));
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        public String adUnitId;
        public NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        public AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
