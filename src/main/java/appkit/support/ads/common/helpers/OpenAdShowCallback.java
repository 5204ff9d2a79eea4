package appkit.support.ads.common.helpers;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;

/**
 * Full-screen callback of the app-open ad shown on return to the foreground: a closed or failed ad
 * is dropped and the next one is loaded.
 */
public class OpenAdShowCallback extends FullScreenContentCallback {
    public AppOpenManagerNew manager;

    public OpenAdShowCallback(AppOpenManagerNew manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManagerNew.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AppOpenManagerNew.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManagerNew.isShowingAd = true;
    }
}
