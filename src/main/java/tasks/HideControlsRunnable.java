package tasks;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.VideoPlayerActivity;

/**
 * Posted with a delay after the controls are shown; hides them again.
 */
public class HideControlsRunnable implements Runnable {
    public VideoPlayerActivity activity;

    public HideControlsRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoPlayerActivity.hideControls(activity);
    }
}
