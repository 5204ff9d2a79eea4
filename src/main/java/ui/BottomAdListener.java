package ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

/**
 * Load events of the home screen's bottom native ad.
 */
public class BottomAdListener extends AdListener {
    public BottomAdListener(MainActivity activity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Without an ad the bottom ad area is hidden.
        MainActivity.adsBottomLayout.setVisibility(View.GONE);
    }
}
