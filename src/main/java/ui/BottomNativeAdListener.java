package ui;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

/**
 * Shows the home screen's bottom native ad in activity.adPlaceholder, in place of the placeholder
 * layout. The ad is kept in activity.nativeAd; the one it replaces is destroyed.
 */
public class BottomNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public MainActivity activity;

    public BottomNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = nativeAd;
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.vp_native_banner_110, null);
        ExitNativeAdListener.populate(adView, nativeAd);
        activity.adPlaceholder.removeAllViews();
        activity.adPlaceholder.addView(adView);
        activity.tempLayout.setVisibility(View.GONE);
    }
}
