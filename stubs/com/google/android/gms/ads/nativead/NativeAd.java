// Stand-in for the unavailable Google Mobile Ads SDK: a plain native ad of texts; it serves no images.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    public String headline;
    public String body;
    public String callToAction;
    // The loader's listener, told of clicks until the ad is destroyed.
    public AdListener adListener;

    public NativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    // The stand-in serves no icon.
    public Image getIcon() {
        return null;
    }

    public void destroy() {
        adListener = null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
