package utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.zenneren.allformatplayer.allvideoplayerhd.R;

/**
 * The "loading ad" dialog: shown for a moment, then the loaded interstitial is shown and the
 * dialog closes. canShow lets it show once; the caller clears it after showing.
 */
public class InterstitialAdDialog extends Dialog {
    public static boolean canShow = true;
    public Activity activity;

    public InterstitialAdDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.adsload_dialog);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    AdConfig.showMainAd(activity);
                    dismiss();
                }
            }
        }, 1000);
    }
}
