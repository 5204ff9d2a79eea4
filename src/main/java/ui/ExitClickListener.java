package ui;

import android.view.View;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

/**
 * "Exit" in the exit dialog: closes the dialog and every screen of the app.
 */
public class ExitClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        activity.finishAffinity();
    }
}
