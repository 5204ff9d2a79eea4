package ui;

import android.view.View;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

/**
 * "Tap to exit" in the native-ad exit dialog: closes the dialog and every screen of the app.
 */
public class TapToExitListener implements View.OnClickListener {
    public MainActivity activity;

    public TapToExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        activity.finishAffinity();
    }
}
