package ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

/**
 * Shows the exit dialog's native ad in MainActivity.bigNativeFrame, in place of the placeholder
 * text.
 */
public class ExitNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public MainActivity activity;

    public ExitNativeAdListener(MainActivity activity, MainActivity context) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.vp_native_big, null);
        populate(adView, nativeAd);
        MainActivity.bigNativeFrame.removeAllViews();
        MainActivity.bigNativeFrame.addView(adView);
        MainActivity.spaceText.setVisibility(View.GONE);
    }

    /**
     * Binds the ad's icon, headline, body and call to action to the views of an ad layout
     * (vp_native_big or vp_native_banner_110). A missing icon is hidden; a missing body or call to
     * action keeps its space.
     */
    public static void populate(NativeAdView adView, NativeAd nativeAd) {
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
    }
}
