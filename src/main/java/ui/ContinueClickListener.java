package ui;

import android.view.View;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

/**
 * "Continue" in the exit dialog: closes the dialog and stays in the app.
 */
public class ContinueClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ContinueClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
    }
}
