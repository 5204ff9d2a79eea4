/*
 * Builds a SimpleExoPlayer from the caller's renderers factory, track selector and load control.
 * Nothing is cached, so each call returns a new player owned by the caller.
 */
package playback;

import android.content.Context;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class PlayerFactory {

    public static SimpleExoPlayer createPlayer(Context context, RenderersFactory renderersFactory,
                                               TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
