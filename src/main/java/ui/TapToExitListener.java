package ui;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

/**
 * "Tap to exit" in the native-ad exit dialog: leaves the app as "Exit" does.
 */
public class TapToExitListener extends ExitClickListener {

    public TapToExitListener(MainActivity activity) {
        super(activity);
    }
}
