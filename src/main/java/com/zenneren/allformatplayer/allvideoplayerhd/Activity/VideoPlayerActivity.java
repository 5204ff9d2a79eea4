/*
 * Plays a list of local video files full screen with ExoPlayer, taking the list and the starting
 * index from static holders when the activity is created. One player exists at a time and reads a
 * progressive media source over a file URI; moving to another item by next, previous or the end of
 * an item releases it and builds a new one that shares the same track selector. Touches on the
 * player view go through a GestureDetector: a tap toggles the overlay controls, a vertical drag
 * changes stream volume on the right half or window brightness on the left half, and a horizontal
 * drag seeks. Each drag captures its starting value on its first step, and ACTION_UP clears that
 * value. The auto-play flag, position and track parameters go into the instance-state bundle and
 * are read back in onCreate before startPlayback runs.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.Video;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import playback.PlayerFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import tasks.HideControlsRunnable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import utils.AdConfig;
import utils.AppSettings;
import utils.PlayerPreferences;
import utils.PlaylistHolder;

import com.google.android.exoplayer2.audio.AudioAttributes;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    public StyledPlayerView playerView;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackParams;
    public TrackGroupArray lastTrackGroups;
    public boolean autoPlay;
    /**
     * Window index to restore when the player is built; -1 means no saved position, and
     * startPlayback then does not seek.
     */
    public int windowIndex;
    /**
     * Saved position in that window, in ms; C.TIME_UNSET on a fresh start.
     */
    public long positionMs;
    public ImageView rotateButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView cropButton;
    public ImageView unlockButton;
    public ImageView lockButton;
    public RelativeLayout rightLayout;
    public RelativeLayout leftLayout;
    public AdsLoader adsLoader;
    /**
     * Window brightness read from PlayerPreferences in onCreate and applied by startPlayback
     * before the player is built.
     */
    public float defaultBrightness;
    /**
     * Tap toggle for the overlay controls: 0 when they are shown, 1 after onDown has hidden them.
     * Constructing a GestureListener resets it to 0.
     */
    public int gestureState;
    /**
     * -1 means no volume drag is in progress. The first volume step records the current music
     * stream volume here, and ACTION_UP resets it.
     */
    public int savedVolume = -1;
    /**
     * -1 means no seek swipe is in progress. The first seek step of a swipe records the player
     * position here, and ACTION_UP resets it.
     */
    public long savedPosition = -1;
    /**
     * While true, onDown neither hides nor shows controls and onScroll makes no changes.
     * lockControls and unlockControls flip it.
     */
    public Boolean isLocked = false;
    /**
     * Set by every onDown, so the first onScroll of a gesture fixes its direction and screen half
     * and then clears it.
     */
    public boolean scrollStarted;
    /**
     * Runs the delayed hide of the controls. onDown replaces both the handler and the runnable
     * each time it shows the controls.
     */
    public Handler handler;
    public Runnable hideRunnable;
    public WindowManager.LayoutParams windowParams;
    /**
     * Maximum music stream volume. It scales volume drags and is their upper clamp.
     */
    public int maxVolume;
    public AudioManager audioManager;
    public DisplayMetrics displayMetrics;
    public TextView titleText;
    public ImageView backButton;
    /**
     * Starts at FILL to match the crop cycle's first branch. The crop button only reacts to FIT,
     * FILL and ZOOM; any other value makes its clicks do nothing.
     */
    public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
    /**
     * playlist, videoList and initialVideos all reference the same list from PlaylistHolder after
     * onCreate.
     */
    public List<Video> playlist;
    /**
     * Index into playlist of the current item. The next and previous buttons and the end-of-item
     * listener change it before they check its bounds, so it can briefly equal the list size or go
     * below zero.
     */
    public int currentIndex;
    /**
     * List size captured in onCreate; the next checks compare against it and against the live
     * size.
     */
    public int playlistSize;
    public FirebaseAnalytics analytics;

    public ImageView volumeIcon;
    public TextView volumeText;
    public LinearLayout volumeBox;
    public ProgressBar volumeProgress;
    public ImageView brightnessIcon;
    public TextView brightnessText;
    public LinearLayout brightnessBox;
    public TextView fastForwardText;

    public TextView fastForwardAllText;


    public TextView fastForwardTargetText;

    public LinearLayout fastForwardBox;
    public ProgressBar brightnessProgress;
    /**
     * -1 means no brightness drag is in progress. adjustBrightness records a starting brightness
     * here, and ACTION_UP resets it.
     */
    public float initialBrightness = -1;

    /**
     * Static so that runnables and listeners can call it with the activity. It hides the right,
     * header and left panels, the lock icon and the player controller. A missing view or any other
     * exception is swallowed, so some panels may stay visible.
     */
    public static void hideControls(VideoPlayerActivity a) {
        try{
            RelativeLayout rl = a.findViewById(R.id.rl_right);
            rl.setVisibility(View.INVISIBLE);
            RelativeLayout rl1 = a.findViewById(R.id.rl_header);
            rl1.setVisibility(View.INVISIBLE);
            RelativeLayout rl2 = a.findViewById(R.id.rl_left);
            rl2.setVisibility(View.INVISIBLE);
            ImageView lck = a.findViewById(R.id.lock);
            lck.setVisibility(View.INVISIBLE);
            a.playerView.hideController();
    }
        catch(Exception e){

        }
    }

    /**
     * Flips isLocked instead of setting it, so it expects to run while unlocked. It hides every
     * panel and the lock icon, shows only the unlock button, and saves the locked state in
     * PlayerPreferences.
     */
    public static void lockControls(VideoPlayerActivity a) {
        try{
            a.isLocked = !a.isLocked;

            RelativeLayout rl = a.findViewById(R.id.rl_right);
            rl.setVisibility(View.INVISIBLE);
            RelativeLayout rl1 = a.findViewById(R.id.rl_header);
            rl1.setVisibility(View.INVISIBLE);
            RelativeLayout rl2 = a.findViewById(R.id.rl_left);
            rl2.setVisibility(View.INVISIBLE);
            ImageView lck = a.findViewById(R.id.lock);
            lck.setVisibility(View.INVISIBLE);
            a.unlockButton.setVisibility(View.VISIBLE);

            a.playerView.hideController();
            PlayerPreferences.getInstance(a.getApplicationContext()).setLocked(true);
    }
        catch(Exception e){

        }

    }

    /**
     * The reverse of lockControls: it flips isLocked back, shows the panels, the lock icon and the
     * controller, hides the unlock button, and saves the unlocked state.
     */
    public static void unlockControls(VideoPlayerActivity a) {
        try{
            a.isLocked = !a.isLocked;

            RelativeLayout rl = a.findViewById(R.id.rl_right);
            rl.setVisibility(View.VISIBLE);
            RelativeLayout rl1 = a.findViewById(R.id.rl_header);
            rl1.setVisibility(View.VISIBLE);
            RelativeLayout rl2 = a.findViewById(R.id.rl_left);
            rl2.setVisibility(View.VISIBLE);
            ImageView lck = a.findViewById(R.id.lock);
            lck.setVisibility(View.VISIBLE);
            a.unlockButton.setVisibility(View.INVISIBLE);

            a.playerView.showController();
            PlayerPreferences.getInstance(a.getApplicationContext()).setLocked(false);

    }
        catch(Exception e){

        }
    }

    public static boolean checkErrorCause(ExoPlaybackException error) {
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            for (Throwable cause = error.getSourceException();
                 cause != null;
                 cause = cause.getCause()) {
            }
        }
        return false;
    }

    /**
     * Reads the current configuration and requests the opposite orientation as a sensor variant.
     * Portrait goes to sensor landscape; landscape or an undefined orientation goes to sensor
     * portrait.
     */
    public static void toggleOrientation(VideoPlayerActivity a) {
        try{
            if (a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        catch(Exception e){

        }
    }

    public List<Video> videoList;

    /**
     * Builds the player only when none exists and currentIndex is a valid index, then seeks to any
     * restored position and prepares it. It requests audio focus first and always returns true. It
     * is called from onCreate and after a storage permission is granted.
     */
    public boolean startPlayback() {
        requestAudioFocus();
        if (player == null) {
            // Guards against an index of -1 or one past the end. In either case no player is built
            // and the prepare step below is skipped.
            if (videoList.size() > currentIndex && currentIndex != -1) {
                List<Video> list = videoList;
                // Applies the saved brightness to the window before playback starts, so a restored
                // session keeps the level set by the last brightness drag.
                windowParams = getWindow().getAttributes();
                windowParams.screenBrightness = defaultBrightness;
                getWindow().setAttributes(windowParams);
                playerView.setShowShuffleButton(false);
                trackSelector = new DefaultTrackSelector(this);
                // trackParams comes either from the saved bundle or from default parameters built
                // in onCreate.
                trackSelector.setParameters(trackParams);
                // Cleared so that onTracksChanged checks the first track set of the new player for
                // unsupported video or audio.
                lastTrackGroups = null;

                player = PlayerFactory.createPlayer(this,
                        new DefaultRenderersFactory(getBaseContext()),
                        trackSelector,
                        new DefaultLoadControl());

                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                        getBaseContext(),
                        Util.getUserAgent(getBaseContext(),
                                getBaseContext().getString(R.string.app_name))));


                mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                // The item's data string is used as a filesystem path and wrapped in a file URI,
                // so only local files can be played by this path.
                player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(new File(list.get(currentIndex).getData()))));
                player.addListener(new PlayerEventListener());
                player.addAnalyticsListener(new EventLogger(trackSelector));
                // Passing true to setAudioAttributes lets ExoPlayer handle audio focus for this
                // player itself, on top of the manual request above.
                player.setAudioAttributes(AudioAttributes.DEFAULT, true);
                player.setPlayWhenReady(autoPlay);
                playerView.setPlayer(player);
            }

        }
        if (player != null) {
            // windowIndex is -1 on a fresh start, so playback begins at the default position.
            // After a restore it holds the saved window, and positionMs the saved offset.
            boolean haveStartPosition = windowIndex != -1;
            if (haveStartPosition) {
                player.seekTo(windowIndex, positionMs);
            }
            player.prepare();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        ResourceReleaser.release();
        Bundle params = new Bundle();

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("VideoPlayerActivity_onback", params);
        AdConfig.showInterstitial(this);  }

    /**
     * Expects the caller to have already advanced currentIndex. If the new index is inside both
     * playlistSize and the live list, the old player is released and a new one plays that item
     * from the start; otherwise playback stops and the activity finishes. Example: with 3 items,
     * index 2 ends, the listener raises it to 3, 3 < 3 fails, so the activity finishes.
     */
    public final void playNextOrFinish() {
        try {
            if (player != null) {
                if (currentIndex < playlistSize && currentIndex < playlist.size()) {
                    // The old player is released before the new one is created, so the two never
                    // hold decoders at the same time. The same trackSelector instance is reused.
                    player.release();

                    player = PlayerFactory.createPlayer(this,
                            new DefaultRenderersFactory(getBaseContext()),
                            trackSelector,
                            new DefaultLoadControl());

                    ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                            getBaseContext(),
                            Util.getUserAgent(getBaseContext(),
                                    getBaseContext().getString(R.string.app_name))));

                    mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                    player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(new File(playlist.get(currentIndex).getData()))));
                    playerView.setPlayer(player);
                    titleText.setText(playlist.get(currentIndex).getName());
                    player.addListener(new PlayerEventListener());
                    player.setPlayWhenReady(true);
                    // The new source has a single window, so window 0 at its default position
                    // starts the item from its beginning.
                    player.seekToDefaultPosition(0);
                    player.prepare();
                    return;
                } else {
// End of playlist: release the player and close
                    player.stop(false);
                    finish();
                    return;
                }
            }
            // Reached only when no player exists; the activity closes without touching the list.
            finish();
        }
        catch (Exception e){

        }}
    /**
     * Handles every focus change code the same way. While pausedForFocus is false it pauses the
     * view and the player and then sets the flag, so later changes are ignored.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (!pausedForFocus) {
                        if (playerView != null) {
                            playerView.onPause();
                        }
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        pausedForFocus = true;
                    }
                }
            };
    // Set once playback has been paused for an audio focus change
    public boolean pausedForFocus = false;


    /**
     * Gets the AudioManager if onCreate has not already set it, then asks for permanent focus on
     * the music stream. It returns true only when the request is granted.
     */
    public final boolean requestAudioFocus() {
        if(audioManager == null)
            audioManager = (AudioManager)  getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the static isShowingAd flag of AppOpenManagerNew; onPause sets it again.
        AppOpenManagerNew.isShowingAd=true;
        initialVideos = PlaylistHolder.videos;
        // Starting index from AppSettings. When the activity is restored, the bundle's "index"
        // value replaces it.
        currentIndex = AppSettings.savedIndex;
        videoList=initialVideos;
        playlist = videoList;
        // Read before anything else touches the list. An empty or null holder list fails here,
        // before any view is set up.
        playlistSize = videoList.size();

        playerView = findViewById(R.id.player_view);

        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        playerView.requestFocus();

        rotateButton = findViewById(R.id.rotate);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.preview);
        cropButton = findViewById(R.id.crop);
        unlockButton = findViewById(R.id.unlock);
        lockButton = findViewById(R.id.lock);
        backButton = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_name);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation(VideoPlayerActivity.this);
            }
        });

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            trackParams = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            positionMs = savedInstanceState.getLong("position");
            currentIndex = savedInstanceState.getInt("index");
        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(this);
            trackParams = builder.build();
            autoPlay = true;
            // -1 and TIME_UNSET tell startPlayback to start from the default position instead of
            // seeking.
            windowIndex = -1;
            positionMs = C.TIME_UNSET;
        }

        volumeIcon = findViewById(R.id.app_video_volume_icon);
        brightnessIcon = findViewById(R.id.app_video_brightness_icon);
        brightnessText = findViewById(R.id.app_video_brightness);
        fastForwardText = findViewById(R.id.app_video_fastForward);
        fastForwardAllText = findViewById(R.id.app_video_fastForward_all);
        fastForwardTargetText = findViewById(R.id.app_video_fastForward_target);
        volumeText = findViewById(R.id.app_video_volume);
        brightnessBox = findViewById(R.id.app_video_brightness_box);
        fastForwardBox = findViewById(R.id.app_video_fastForward_box);
        volumeBox = findViewById(R.id.app_video_volume_box);
        volumeProgress = findViewById(R.id.prg_volume_brightness);
        brightnessProgress = findViewById(R.id.prg_volume_B);
        // Forces landscape when the activity starts in portrait. The rotate button can switch
        // back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // The detector is fed only from the player view's touch listener below; its listener also
        // resets gestureState to 0.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureListener());
        playerView.setClickable(true);

        pausedForFocus = true;



        try {
            // Loads brightness, the AudioManager, the real display metrics and the maximum volume.
            // Any failure is swallowed and leaves those fields at their defaults.
            defaultBrightness = PlayerPreferences.getInstance(this).getBrightness();
             audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            PlayerPreferences.getInstance(this).refresh();


            Display display = getWindowManager().getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);

            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        }
        catch (Exception e){
        }


        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int screenWidth = displayMetrics.widthPixels;

            } else {
                int screenHeight = displayMetrics.heightPixels;

            }
            // Uses the playlist item's name when a list exists. Only when the list is null does it
            // fall back to a title from the launching intent's URI.
            List<Video> list = videoList;
            if(list != null){
                if (list.size() > currentIndex) {
                    titleText.setText(list.get(currentIndex).name);
                }
            }
            else{
                String name = resolveTitle();
                titleText.setText(name);
            }

        } catch (Exception e) {
        }
        // Playback starts before the controller is shown, and the controls hide 5 seconds later
        // through hideRunnable.
        startPlayback();
        playerView.showController();
        handler = new Handler();
        hideRunnable = new HideControlsRunnable(this);
        handler.postDelayed(hideRunnable, 5000);

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events that the detector reports as handled stop here. The rest fall through so
                // that ACTION_UP can end any drag.
                if(gestureDetector.onTouchEvent(event))
                    return true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        try {
                            // Clearing the three starting values makes the next drag capture fresh
                            // volume, brightness and position. Their boxes are hidden when the
                            // finger lifts.
                            savedVolume = -1;
                            initialBrightness = -1;
                            savedPosition = -1;
                            brightnessBox.setVisibility(View.GONE);
                            volumeBox.setVisibility(View.GONE);
                            fastForwardBox.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                        break;
                }
                return false;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index moves first. Example: with 5 items at index 4 it becomes 5, the bounds
                // check fails, the player stops and the activity finishes. With no player, the
                // activity finishes as well.
                VideoPlayerActivity.this.currentIndex++;
                try {
                    if (player != null) {
                        // Checked against both the size captured at creation and the live list, so
                        // a list that has shrunk cannot be indexed past its end.
                        if (currentIndex < playlistSize && currentIndex < playlist.size()) {
                            requestAudioFocus();
                            player.release();

                            player = PlayerFactory.createPlayer(VideoPlayerActivity.this,
                                    new DefaultRenderersFactory(getBaseContext()),
                                    trackSelector,
                                    new DefaultLoadControl());

                            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                                    getBaseContext(),
                                    Util.getUserAgent(getBaseContext(),
                                            getBaseContext().getString(R.string.app_name))));

                            mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                            player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(new File(playlist.get(currentIndex).getData()))));
                            playerView.setPlayer(player);
                            titleText.setText(playlist.get(currentIndex).getName());
                            player.addListener(new PlayerEventListener());
                            player.setPlayWhenReady(true);
                            player.seekToDefaultPosition(0);
                            player.prepare();
                            return;
                        }
                        player.stop(false);
                    }
                    finish();
                } catch (Exception e) {

                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index moves first. With no player nothing else happens, and the index stays
                // decremented.
                VideoPlayerActivity.this.currentIndex--;
                try {
                    if(player != null) {
                        requestAudioFocus();
                        if (playlist.size() > currentIndex) {
                            // Going back from the first item clamps to 0 and reloads the first
                            // item. Previous therefore never leaves the activity.
                            if (currentIndex < 0) {

                                player.release();
                                currentIndex = 0;
                                player = PlayerFactory.createPlayer(VideoPlayerActivity.this,
                                        new DefaultRenderersFactory(getBaseContext()),
                                        trackSelector,
                                        new DefaultLoadControl());

                                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                                        getBaseContext(),
                                        Util.getUserAgent(getBaseContext(),
                                                getBaseContext().getString(R.string.app_name))));

                                mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                                player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(new File(playlist.get(0).getData()))));
                                titleText.setText(playlist.get(0).getName());
                                player.addListener(new PlayerEventListener());

                                playerView.setPlayer(player);
                                player.setPlayWhenReady(true);
                                // currentIndex has just been set to 0, so this is the default
                                // position of the only window.
                                player.seekToDefaultPosition(currentIndex);
                                player.prepare();

                            } else {
                                player.release();
                                player = PlayerFactory.createPlayer(VideoPlayerActivity.this,
                                        new DefaultRenderersFactory(getBaseContext()),
                                        trackSelector,
                                        new DefaultLoadControl());


                                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                                        getBaseContext(),
                                        Util.getUserAgent(getBaseContext(),
                                                getBaseContext().getString(R.string.app_name))));

                                mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                                player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(new File(playlist.get(currentIndex).getData()))));
                                playerView.setPlayer(player);
                                titleText.setText(playlist.get(currentIndex).getName());
                                player.addListener(new PlayerEventListener());
                                player.setPlayWhenReady(true);
                                player.seekToDefaultPosition(0);
                                player.prepare();
                            }
                        }
                    }

                    }
                    catch (Exception e){

                    }

            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles FILL → ZOOM → FIT. Each branch sets the view's resize mode, the icon and
                // resizeMode together, so they stay in step.
                if( resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT){
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    cropButton.setImageResource(R.drawable.ic_zoom_stretch);

                }
                else if(resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL){
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    cropButton.setImageResource(R.drawable.ic_zoom_inside);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;

                }
                else if(resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM){
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    cropButton.setImageResource(R.drawable.ic_zoom_original);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                }
            }
        });


        // The lock and unlock buttons each call the helper that flips isLocked, and each helper
        // hides its own button, so only one of them can be pressed at a time.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockControls(VideoPlayerActivity.this);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockControls(VideoPlayerActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button goes through the same release, analytics and interstitial
                // path as the system back key.
                onBackPressed();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("VideoPlayerActivity_onceate", bundle);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Any ads loader is released first. The track parameters and playback position are captured
     * from the live player before it is released, and audio focus is given up last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
        if (player != null) {
            if (trackSelector != null) {
                trackParams = trackSelector.getParameters();
            }
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so the player keeps its position for onResume.
        super.onPause();
        AppOpenManagerNew.isShowingAd=true;
        if (playerView != null) {
            playerView.onPause();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("VideoPlayerActivity_onPause", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing happens. Only the
        // first result is checked: granted starts playback, denied shows a message and closes.
        if(grantResults.length == 0 ){

        } else if(grantResults[0]==PackageManager.PERMISSION_GRANTED){

            startPlayback();
        } else {
            String storagepermission = getString(R.string.storage_permission_denied);
            Toast.makeText(getApplicationContext(), storagepermission ,Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onResume() {
        // Sets play-when-ready to true on every resume, whatever the state was before the pause.
        super.onResume();

        if (playerView != null) {
            playerView.onResume();
        }
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("VideoPlayerActivity_onresume", bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (trackSelector != null) {
            trackParams = trackSelector.getParameters();
        }
        savePlaybackState();
        outState.putParcelable("track_selector_parameters", trackParams);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putLong("position", positionMs);
        outState.putInt("index", currentIndex);
    }

    @Override
    public void onStop() {
        // Only the view is paused here; the player itself is paused in onPause.
        super.onStop();

        if (playerView != null) {
            playerView.onPause();

        }
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("VideoPlayerActivity_onStop", bundle);
    }

    /**
     * Starts with the generic message and narrows it only for a TYPE_RENDERER error whose cause
     * has the tested type. The first element of the returned pair is always 0.
     */
    public class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException error) {
            // The generic message is used for any error that is not a decoder initialization
            // failure in a renderer.
            String errorString = getString(R.string.error_generic);

            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder could be chosen. The message then depends
                    // on whether querying the decoders failed, a secure decoder was required, or
                    // no decoder exists for the MIME type.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        // A decoder was found but failed to start, so its name goes into the
                        // message.
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // A 0 in the first slot of the pair is the same for every error.
            return Pair.create(0, errorString);
        }
    }

    /**
     * Does nothing when no player exists, so the earlier values stay. Math.max keeps the stored
     * position at 0 or more.
     */
    public final void savePlaybackState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            positionMs = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Attached to every player this activity builds. It warns about unsupported tracks, tracks
     * play-ready, and moves to the next item when the current one ends.
     */
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Compared by reference, so the warnings show once per new track group array.
            // startPlayback resets lastTrackGroups to null so that a new player is checked again.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // A toast is shown for each of the video and audio types whose tracks no
                    // renderer supports, so both can appear for one file.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        String errorString = getString(R.string.error_unsupported_video);
                        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        String errorString = getString(R.string.error_unsupported_audio);
                        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Marks pausedForFocus once playback is actually running, that is, play-when-ready is
            // set and the state is ready.
            if(playWhenReady == true && playbackState == Player.STATE_READY){
                pausedForFocus = true;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            checkErrorCause(error);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // When an item ends, the index moves on and playNextOrFinish either plays the next
            // item or closes the activity at the end of the list.
            if (state == Player.STATE_ENDED) {
                try {
                    if (currentIndex<=playlist.size()) {
                        VideoPlayerActivity.this.currentIndex++;
                        playNextOrFinish();

                    }

                }catch (Exception e){

                }

            }
        }

    }


    /**
     * Casts to int before dividing. Hours appear only when nonzero. Example: 3,725,000 ms gives 1
     * h, (3725000/60000)%60 = 62%60 = 2 min and 125000/1000 = 5 s, so "01:02:05"; 80,000 ms gives
     * "01:20".
     */
    public final String formatTime(long timeMs) {
        int totalMs = (int) timeMs;

        int hours = totalMs / 3600000;
        int minutes = (totalMs / 60000) % 60;
        int seconds = (totalMs % 60000) / 1000;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    /**
     * Used only when the playlist is null. A file URI gives its last path segment; a content URI
     * gives the DISPLAY_NAME column of the first row. Any other scheme, an empty cursor or an
     * exception leaves the empty string.
     */
    public final String resolveTitle() {
        String title = "";

        try {
            String scheme = getIntent().getData().getScheme();
            if (scheme.equals("file")) {
                title = getIntent().getData().getLastPathSegment();
                return title;
            } else if (scheme.equals("content")) {
                Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
                if(cursor!=null){
                    if(cursor.moveToFirst())
                    {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        title= cursor.getString(columnIndex);
                        return title;
                    }
                }
            }
        } catch (Exception e) {}
        return title;
    }



    /**
     * Decides what a tap or drag on the player view does. Each gesture's direction and screen half
     * are fixed on its first scroll step and kept until the next onDown.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {

        public boolean isHorizontalScroll;
        public boolean isRightHalf;

        /**
         * Resets the tap toggle, so the first tap after creation hides the controls.
         */
        public GestureListener() {
            gestureState = 0;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Arms onScroll to re-evaluate direction and side for the gesture that starts with
            // this press.
            scrollStarted = true;


            // Taps alternate through gestureState: from 0 they hide the controls and enter
            // immersive full screen; from 1 they restore the system UI, show the controls and arm
            // a new 5-second hide. While locked, taps change nothing.
            if (!isLocked && gestureState == 0) {

                    gestureState = 1;

                hideControls(VideoPlayerActivity.this);

                    View v = playerView;
                    // Low profile, full screen and hidden navigation, with immersive sticky so
                    // that a system swipe shows the bars only for a moment.
                    int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                    v.setSystemUiVisibility(flags);
            }

            else if (!isLocked) {
                gestureState = 0;
                View v = playerView;
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                try{
                    RelativeLayout rl = findViewById(R.id.rl_right);
                    rl.setVisibility(View.VISIBLE);

                    RelativeLayout rl1 = findViewById(R.id.rl_header);
                    rl1.setVisibility(View.VISIBLE);

                    RelativeLayout rl2 = findViewById(R.id.rl_left);
                    rl2.setVisibility(View.VISIBLE);

                    ImageView lck = findViewById(R.id.lock);
                    lck.setVisibility(View.VISIBLE);
                    // The pending hide is cancelled before a new handler and runnable replace it,
                    // so an old timer cannot hide the controls early.
                    if (handler != null && hideRunnable != null)
                        handler.removeCallbacks(hideRunnable);
                    playerView.showController();
                }
                catch(Exception exc){
                }

                handler = new Handler();
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideControls(VideoPlayerActivity.this);
                    }
                };
                handler.postDelayed(hideRunnable, 5000);
            }
            // Returning true claims the down event, which the detector needs in order to report
            // the following scroll events.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // Both movements are measured from the first event of the gesture, not from the last
            // step. yMovement is positive when the finger has moved up.
            float yMovement = firstEvent.getY() - currentEvent.getY();
            float xMovement = firstEvent.getX() - currentEvent.getX();

            if (scrollStarted) {
                // Uses only the first step's deltas, and equal deltas count as horizontal. A drag
                // that starts horizontal stays a seek even if it turns vertical.
                isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                // The side is chosen from where the finger went down compared with half the
                // current display width.
                isRightHalf = firstEvent.getX() > metrics.widthPixels * 0.5f;
                scrollStarted = false;
            }
            if (!isHorizontalScroll) {
                // Gesture is volume/brightness
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                // Fraction of the screen height moved since the gesture began. Applied to the
                // starting value each time, it makes the change absolute rather than cumulative.
                float percentage = yMovement / metrics.heightPixels;
                if (!isLocked) {
                    if (isRightHalf) {
                        // Right side of screen adjust volume
                        if (savedVolume == -1) {
                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (savedVolume < 0)
                                savedVolume = 0;
                        }
                        int deltaVolume = (int) (percentage * maxVolume);
                        int newVolumeLevel = savedVolume + deltaVolume;
                        if (newVolumeLevel > maxVolume) {
                            newVolumeLevel = maxVolume;
                        } else if (newVolumeLevel < 0) {
                            newVolumeLevel = 0;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeLevel, 0);
                        int volumeIconResId = 0;
                        if (newVolumeLevel == 0) {
                            volumeIconResId = R.drawable.ic_baseline_volume_off_24;
                        } else {
                            volumeIconResId = R.drawable.ic_baseline_volume_up_24;
                        }
                        volumeIcon.setImageResource(volumeIconResId);
                        volumeProgress.setProgress(100 * newVolumeLevel / maxVolume);
                        brightnessBox.setVisibility(View.GONE);
                        volumeBox.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);
                        volumeText.setText(MessageFormat.format("{0}%", volumeProgress.getProgress()));
                    } else {
                        // The left half passes the same height fraction to adjustBrightness, which
                        // keeps its own starting value.
                        adjustBrightness(percentage);
                    }
                }
            } else {
                // Gesture is video seeking
            if(!isLocked){
                    // Width fraction applied to at most 100 s, and to no more than the time left in
                    // that direction. Example: at 30,000 ms of 600,000 ms, half the width to the
                    // right gives min(100000, 570000) × 0.5 = 50,000 ms. The target is 80,000 ms,
                    // shown as "+50s" and "01:20/". The movement counts from where the swipe
                    // started, so it is applied to the position at that time.
                    float percentage = -xMovement / playerView.getWidth();
                    try {
                        if (savedPosition == -1) {
                            savedPosition = player.getCurrentPosition();
                        }
                        long currentPosition = savedPosition;
                        long duration = player.getDuration();
                        long deltaSeekPos = (long) (Math.min(100000, percentage < 0 ? currentPosition : duration - currentPosition) * percentage);
                        long newSeekPos = deltaSeekPos + currentPosition;
                        // Clamps the target to the media. When it reaches 0, the shown delta is
                        // reset to the full distance rewound. Example: starting at 20,000 ms, a
                        // full-width drag left gives min(100000, 20000)×-1 = -20,000, so the
                        // target is 0 and the label reads "-20s".
                        if (newSeekPos > duration) {
                            newSeekPos = duration;
                        } else if (newSeekPos <= 0) {
                            newSeekPos = 0;
                            deltaSeekPos = -currentPosition;
                        }
                        // The seek and its overlay happen only once the delta reaches at least one
                        // whole second, so small jitters neither seek nor show the box.
                        int seekTimeSecs = (int) deltaSeekPos / 1000;
                        if (seekTimeSecs != 0) {

                                fastForwardBox.setVisibility(View.VISIBLE);
                            fastForwardText.setText((seekTimeSecs > 0 ? "+" : "") + seekTimeSecs + "s");

                            fastForwardTargetText.setText(formatTime(newSeekPos) + "/");
                            fastForwardAllText.setText(formatTime(duration));

                            // Every step seeks to a target that is recalculated from
                            // savedPosition, so repeated steps during one drag do not add up.
                            player.seekTo(newSeekPos);
                        }
                    } catch (Exception e) {
                    }
                }}
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }
    }

    // Applies a vertical swipe to the window brightness, clamped to 1%..100%, and stores the result
    private void adjustBrightness(float percentage) {
        try {

            // The starting value is read once per drag. A non-positive window brightness, such as
            // the system-default marker, starts at 0.5, and tiny positive values are raised to
            // 0.01.
            if (initialBrightness < 0) {
                initialBrightness = getWindow().getAttributes().screenBrightness;
                if (initialBrightness <= 0.00f)
                    initialBrightness = 0.50f;
                else if (initialBrightness < 0.01f)
                    initialBrightness = 0.01f;
            }

            brightnessBox.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Example: starting at 0.5, a drag up 30% of the height gives 0.8, shown as "80%". A
            // drag down 60% would give -0.1, which is clamped to 0.01.
            layoutParams.screenBrightness = initialBrightness + percentage;

            if (layoutParams.screenBrightness > 1.0f) {
                // Trim the extra percentage
                layoutParams.screenBrightness = 1.0f;
            } else if (layoutParams.screenBrightness < 0.01f) {
                //Account for the absolute low, still let user have a dim view
                layoutParams.screenBrightness = 0.01f;
            }

            brightnessText.setText((int) (layoutParams.screenBrightness * 100) + "%");

            brightnessProgress.setProgress((int) (windowParams.screenBrightness * 100));
            // The window is updated with the clamped value, and the value is stored through the
            // same PlayerPreferences that onCreate reads defaultBrightness from.
            getWindow().setAttributes(layoutParams);
            PlayerPreferences.getInstance(getApplicationContext()).setBrightness(layoutParams.screenBrightness);


        } catch (Exception e) {

        }
    }

    public List<Video> initialVideos;
    /**
     * Returns true if either the player view or the default activity handling consumes the key;
     * the default handling runs only when the view does not.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }


}
