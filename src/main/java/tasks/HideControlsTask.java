package tasks;

import com.zenneren.allformatplayer.allvideoplayerhd.WP.WPPlayerActivity;

/**
 * Posted with a delay after the controls are shown; hides them again.
 */
public class HideControlsTask implements Runnable {
    public WPPlayerActivity activity;

    public HideControlsTask(WPPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WPPlayerActivity.hideControls(activity);
    }
}
