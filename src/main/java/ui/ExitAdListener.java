package ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;

/**
 * Load events of the exit dialog's native ad.
 */
public class ExitAdListener extends AdListener {
    public MainActivity activity;

    public ExitAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Without an ad the whole ad area is hidden.
        activity.bigNativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The click leaves the app for the ad, so no app-open ad shows on return.
        AppOpenManagerNew.isShowingAd = true;
    }
}
