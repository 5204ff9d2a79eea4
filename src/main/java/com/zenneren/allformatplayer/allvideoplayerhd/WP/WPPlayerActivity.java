/*
 * Plays a list of video items with ExoPlayer, starting from the shared playlist at a saved index,
 * and adds swipe gestures for seeking, volume and brightness, plus lock, resize, rotate, next and
 * previous controls. onCreate binds the views, restores or defaults the playback state, calls
 * initPlayer and then wires the listeners. The next and previous buttons, the end of playback and
 * playCurrentItem each release the player and build a fresh one for the item at currentIndex. The
 * listeners share state through public fields: currentIndex, locked, each gesture's start values
 * (-1 while no gesture runs), and the handler and task that hide controls after 5 s.
 * savePlaybackState copies player state into fields that onSaveInstanceState writes out and
 * onCreate reads back.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.WP;

import android.content.ContentResolver;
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
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.WP_Model;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import tasks.HideControlsTask;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import androidx.core.content.ContextCompat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;

import playback.PlayerFactory;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.source.ads.AdsLoader;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import utils.AdConfig;
import utils.AppSettings;
import utils.PlayerPreferences;
import utils.PlaylistHolder;

import com.google.android.exoplayer2.audio.AudioAttributes;

public class WPPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Released and cleared in onDestroy when non-null, together with the player view's overlay
     * children.
     */
    public  AdsLoader adsLoader;
    public  StyledPlayerView playerView;
    public  DefaultTrackSelector trackSelector;

    /**
     * Survives activity recreation under the bundle key "track_selector_parameters" and is applied
     * to the new DefaultTrackSelector each time initPlayer builds a player.
     */
    public  DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Holds the last track groups checked for support, so onTracksChanged shows its warnings once
     * per new set of tracks; initPlayer resets it to null so the first tracks of a new player are
     * always checked.
     */
    public  TrackGroupArray  lastTracks;
    public  SimpleExoPlayer player;
    /**
     * Flipped by lockScreen and unlockScreen; while true, onDown and onScroll leave the controls,
     * position, volume and brightness alone.
     */
    public  Boolean locked = false;
    /**
     * onCreate points originalPlaylist, playlist and fullPlaylist at the same list object, so they
     * are three names for one playlist.
     */
    public ArrayList<WP_Model> originalPlaylist;
    public  boolean autoPlay;
    /**
     * windowIndex of -1 means there is no saved window to seek to. playlistSize is read once in
     * onCreate and bounds every next and auto-advance step. resizeMode starts at 0, the value of
     * RESIZE_MODE_FIT, so the first press of the resize button selects FILL.
     */
    public  int windowIndex,currentIndex,playlistSize,resizeMode=0;
    /**
     * C.TIME_UNSET on a fresh start; after recreation, the clamped content position written by
     * savePlaybackState.
     */
    public  long playbackPosition;
    public RelativeLayout leftPanel , rightPanel;
    public ImageView  rotateButton,nextButton,previousButton,resizeButton,unlockButton,lockButton,backButton;
    public TextView titleText;

    /**
     * maxVolume is the STREAM_MUSIC maximum read in onCreate; startVolume stays -1 until the first
     * step of a volume swipe records the volume at that moment.
     */
    public int maxVolume,startVolume=-1;
    // -1 while no seek swipe runs; the first seek step of a swipe records the position here.
    public long startPosition=-1L;
    /**
     * -1 means no brightness swipe is running; any negative value makes the next brightness step
     * read the window's current brightness.
     */
    public float startBrightness=-1f;
    public LinearLayout brightnessBox, seekBox,volumeBox;
    public TextView seekTargetText,seekDeltaText,seekTotalText,brightnessText,volumeText;
    public ImageView volumeIcon,brightnessIcon;
    /**
     * Window attributes captured in initPlayer, where the saved brightness is applied before the
     * player is built.
     */
    public WindowManager.LayoutParams windowParams;
    public AudioManager audioManager;
    /**
     * Brightness loaded from PlayerPreferences in onCreate and applied to the window by
     * initPlayer.
     */
    public float initialBrightness;
    /**
     * The handler runs hideControlsTask 5000 ms after onCreate or after a touch shows the
     * controls; onDown cancels the pending run before posting a new one.
     */
    public Handler handler;
    public Runnable hideControlsTask;
    public ProgressBar volumeProgress,brightnessProgress;
    /**
     * Real display size filled in onCreate; the swipe handlers measure the display again on each
     * step.
     */
    public DisplayMetrics displayMetrics;
    /**
     * fullPlaylist is the list that next, previous and auto-advance read, while playlist feeds
     * initPlayer and the first title.
     */
    public   ArrayList<WP_Model> fullPlaylist,playlist;

    /**
     * Logs one event with an empty bundle on every onCreate.
     */
    public FirebaseAnalytics analytics;

    /**
     * Builds a player only when none exists: it applies the saved brightness, creates a track
     * selector with the saved parameters and loads the item at currentIndex as a progressive media
     * source. The steps after the if always run, so a second call with a live player only seeks
     * again and prepares again. The method returns true in every case. It requires playlist to be
     * non-null and currentIndex to be inside it; otherwise get throws.
     */
    public boolean initPlayer(){
        if(player == null){
            ArrayList<WP_Model> videoSource = playlist;
            windowParams = getWindow().getAttributes();
            windowParams.screenBrightness = initialBrightness;
            getWindow().setAttributes(windowParams);
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            lastTracks = null;
            // The player comes from PlayerFactory with default renderers and load control and
            // shares trackSelector, which the next, previous and auto-advance paths reuse for
            // their new players.
            player = PlayerFactory.createPlayer(this, new DefaultRenderersFactory(getBaseContext()), trackSelector, new DefaultLoadControl());
            // The data source's user agent is built from the app name; a progressive source reads
            // single media files rather than adaptive manifests.
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name))));
            mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
            player.setMediaSource(mediaSourceFactory.createMediaSource(Uri.parse(videoSource.get(currentIndex).getVideourl())));
            // The listener handles unsupported-track warnings and auto-advance; EventLogger only
            // logs player events through the same track selector.
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true lets the player manage audio focus for these attributes.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(autoPlay);
            playerView.setPlayer(player);
        }
        // On a fresh start windowIndex is -1, so playback begins at the default position. After a
        // rotation the bundle may hold, for example, window 0 and position 42000, which gives
        // seekTo(0, 42000) and resumes at 0:42.
        boolean hasStartWindow = windowIndex != -1;
        if(hasStartWindow){
            player.seekTo(windowIndex, playbackPosition);
        }
        player.prepare();
        return true;
    }

    /**
     * super.onBackPressed runs first and finishes the activity. nextInt(3) then returns 0, 1 or 2:
     * on 2 (one time in three) only SplashActivity.splashLoaded is set, and on 0 or 1
     * AdConfig.showInterstitial is called.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Random random = new Random();
        int randomNum = random.nextInt(3);

        if (randomNum == 2) {
            SplashActivity.splashLoaded = true;
        } else {
            AdConfig.showInterstitial(this);
        }
    }

    /**
     * The order matters: views are bound and playback state is restored before initPlayer, because
     * initPlayer reads playerView, currentIndex, trackSelectorParameters, windowIndex and
     * playbackPosition. The listeners are attached after the player exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // A light status bar style and a white status bar color are set before the content view,
        // and the window is then switched to fullscreen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.player_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         AppOpenManagerNew.isShowingAd = true;
         // currentIndex starts from AppSettings.savedIndex and is replaced by the bundle's "index"
         // when the activity is recreated.
         originalPlaylist = PlaylistHolder.playlist;
         currentIndex = AppSettings.savedIndex;
         playlist = originalPlaylist;
         fullPlaylist = originalPlaylist;
         playlistSize =playlist.size();
         playerView =  findViewById(R.id.player_view);
        // The player view shows this provider's decoder-specific text when playback fails.
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        rotateButton =  findViewById(R.id.rotate);
         nextButton =  findViewById(R.id.next);
         previousButton = findViewById(R.id.preview);
         resizeButton = findViewById(R.id.crop);
         unlockButton =  findViewById(R.id.unlock);
         lockButton =  findViewById(R.id.lock);
         backButton = findViewById(R.id.img_back);
         titleText = findViewById(R.id.tv_name);
         leftPanel = findViewById(R.id.rl_left);
         rightPanel = findViewById(R.id.rl_right);
        // Each press flips between sensor landscape and portrait, based on the orientation at the
        // moment of the press.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOrientation(WPPlayerActivity.this);
            }
        });

        // These bundle keys must match those written in onSaveInstanceState, or the restored
        // values fall back to the Bundle getters' defaults.
        if(savedInstanceState != null){
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");
            currentIndex = savedInstanceState.getInt("index");
        }
        else{
            // A fresh start uses default track parameters, plays as soon as the player is ready
            // and has no saved window or position.
            trackSelectorParameters = (new DefaultTrackSelector.ParametersBuilder(this)).build();
            autoPlay = true;
            windowIndex = -1;
            playbackPosition = C.TIME_UNSET;
        }

        volumeIcon =  findViewById(R.id.app_video_volume_icon);
        brightnessIcon = findViewById(R.id.app_video_brightness_icon);
        brightnessText = findViewById(R.id.app_video_brightness);
        seekDeltaText = findViewById(R.id.app_video_fastForward);
        seekTotalText = findViewById(R.id.app_video_fastForward_all);
        seekTargetText =findViewById(R.id.app_video_fastForward_target);
        volumeText = findViewById(R.id.app_video_volume);
        brightnessBox = findViewById(R.id.app_video_brightness_box);
        seekBox = findViewById(R.id.app_video_fastForward_box);
        volumeBox = findViewById(R.id.app_video_volume_box);
        volumeProgress = findViewById(R.id.prg_volume_brightness);
        brightnessProgress = findViewById(R.id.prg_volume_B);

        // A portrait start is forced into sensor landscape; the rotate button can switch back
        // later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // ExoPlayer's own next and previous buttons are hidden because the layout's nextButton and
        // previousButton drive playlist changes.
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // The detector is fed by the touch listener set further down, and GestureListener turns
        // its callbacks into show/hide, seek, volume and brightness changes.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureListener());
        playerView.setClickable(true);

        // If any step throws, the later fields keep their defaults; for example, maxVolume stays 0
        // and audioManager stays null, and the exception is swallowed.
        try {
            initialBrightness = PlayerPreferences.getInstance(this).getBrightness();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            PlayerPreferences.getInstance(this).refresh();
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception ignored) {}


        try {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = displayMetrics.widthPixels;
            } else {
                int height = displayMetrics.heightPixels;
            }
            // The title comes from the playlist item; only when playlist is null does it fall back
            // to the file name taken from the launching intent's URI.
            if (playlist != null) {
                titleText.setText(playlist.get(currentIndex).title);
            } else {
                titleText.setText(getVideoFileName());
            }
        } catch (Exception ignored) {
        }
        initPlayer();
        // The controller is shown at start and hidden by the task posted 5000 ms later.
        playerView.showController();
        handler = new Handler();
        // The first auto-hide uses HideControlsTask; onDown later replaces both handler and task
        // with a new Handler and a plain Runnable that call hideControls.
        hideControlsTask = new HideControlsTask(this);
        handler.postDelayed(hideControlsTask, 5000);
        // The detector sees each event first and consumes it when a callback returns true, as
        // onDown and onScroll always do. onSingleTapUp and onFling return false and no double-tap
        // listener is set, so ACTION_UP is not consumed and reaches the reset below.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Gesture finished: reset the start values and hide the overlays
                        try {
                            // Resetting to -1 makes the next swipe read the volume, brightness and
                            // position current at its start instead of reusing this gesture's
                            // values.
                            startVolume = -1;
                            startBrightness = -1f;
                            startPosition = -1L;
                            brightnessBox.setVisibility(View.GONE);
                            volumeBox.setVisibility(View.GONE);
                            seekBox.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        return false;
                }
                return false;
            }
        });

        // The pre-increment moves currentIndex before the bound check. For example, with
        // playlistSize 3 and currentIndex 2, the index becomes 3, fails the check, and the player
        // stops and the activity finishes with currentIndex left at 3.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (++currentIndex < playlistSize) {
                    try {
                        // The old player is released before a new one is built; unlike initPlayer,
                        // this path adds no EventLogger and sets no audio attributes.
                        player.release();
                        player = PlayerFactory.createPlayer(
                                WPPlayerActivity.this,
                                new DefaultRenderersFactory(getBaseContext()),
                                trackSelector,
                                new DefaultLoadControl());

                        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(
                                new DefaultDataSourceFactory(getBaseContext(),
                                        Util.getUserAgent(getBaseContext(),
                                                getBaseContext().getString(R.string.app_name))));
                        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                        player.setMediaSource(mediaSourceFactory.createMediaSource(
                                Uri.parse(fullPlaylist.get(currentIndex).getVideourl())));

                        playerView.setPlayer(player);
                        titleText.setText(fullPlaylist.get(currentIndex).gettitle());
                        player.addListener(new PlayerEventListener());
                        player.setPlayWhenReady(true);
                        // Window 0 at its default position starts the new item from the beginning;
                        // prepare then begins loading, and playback starts as soon as the player
                        // is ready.
                        player.seekToDefaultPosition(0);
                        player.prepare();
                    } catch (Exception ignored) {
                    }

                } else {
                    try {
                        player.stop(false);
                        finish();
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pre-decrement can drop below zero: with currentIndex 0 the index becomes -1,
                // currentIndex is set back to 0 and the first item restarts from the beginning.
                // Any other index loads the item before the current one.
                int index = --currentIndex;
                try {
                    if (index < 0) {
                        player.release();
                                currentIndex = 0;
                        player = PlayerFactory.createPlayer(
                                WPPlayerActivity.this,
                                new DefaultRenderersFactory(getBaseContext()),
                                trackSelector,
                                new DefaultLoadControl());

                        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(
                                new DefaultDataSourceFactory(getBaseContext(),
                                        Util.getUserAgent(getBaseContext(),
                                                getBaseContext().getString(R.string.app_name))));
                        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
                        player.setMediaSource(mediaSourceFactory.createMediaSource(
                                Uri.parse(fullPlaylist.get(0).getVideourl())));
                        titleText.setText(fullPlaylist.get(0).gettitle());
                        playerView.setPlayer(player);
                    } else {
                        player.release();
                        player = PlayerFactory.createPlayer(
                                WPPlayerActivity.this,
                                new DefaultRenderersFactory(getBaseContext()),
                                trackSelector,
                                new DefaultLoadControl());

                        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(
                                new DefaultDataSourceFactory(getBaseContext(),
                                        Util.getUserAgent(getBaseContext(),
                                                getBaseContext().getString(R.string.app_name))));
                        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                        player.setMediaSource(mediaSourceFactory.createMediaSource(
                                Uri.parse(fullPlaylist.get(currentIndex).getVideourl())));
                        playerView.setPlayer(player);
                        titleText.setText(fullPlaylist.get(currentIndex).gettitle());
                    }

                    // These steps apply to both branches, so every previous press restarts from
                    // the start with play-when-ready set.
                    player.addListener(new PlayerEventListener());
                    player.setPlayWhenReady(true);
                    player.seekToDefaultPosition(0);
                    player.prepare();
                } catch (Exception ignored) {
                }

            }
        });
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The modes cycle FIT → FILL → ZOOM → FIT. Any other resizeMode value makes the
                // button do nothing.
                if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    resizeButton.setImageResource(R.drawable.ic_zoom_original);
                } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    resizeButton.setImageResource(R.drawable.ic_zoom_inside);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;

                } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    resizeButton.setImageResource(R.drawable.ic_zoom_stretch);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                }
            }
        });
        // lockScreen and unlockScreen each flip locked, so the two buttons must alternate, which
        // the visibility swap in those methods arranges.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockScreen(WPPlayerActivity.this);
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockScreen(WPPlayerActivity.this);
            }
        });

        // Unlike the system back key, this finishes the activity without the interstitial chance
        // in onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("Oncreat_WPPlayerActivity", bundle);
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * The view is paused and play-when-ready is cleared, so playback halts while the activity is
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(playerView !=null || player!=null){
            playerView.onPause();
            player.setPlayWhenReady(false);
        }
    }


    /**
     * play-when-ready is set to true on every resume, so playback restarts even if it was paused
     * before the activity went to the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(playerView !=null || player!=null) {
            playerView.onResume();
            player.setPlayWhenReady(true);
        }
    }


    /**
     * The track parameters and playback state are captured before the player is released, and then
     * player and trackSelector are set to null so nothing can reach the released player.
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
                trackSelectorParameters = trackSelector.getParameters();
            }
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
    }

    /**
     * Only the view is paused here; the player itself is released in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * An empty result array, which the platform reports when the request is cancelled, changes
     * nothing. Only the first result is checked: a grant calls initPlayer, and a denial shows a
     * long toast and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initPlayer();
            } else {
                String message = this.getString(R.string.storage_permission_denied);
                Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * savePlaybackState runs before the values are written, so the bundle holds the live player's
     * position and play-when-ready, not the values from the last restore.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
        savePlaybackState();

        bundle.putParcelable("track_selector_parameters", trackSelectorParameters);
        bundle.putBoolean("auto_play", autoPlay);
        bundle.putInt("window", windowIndex);
        bundle.putLong("position", playbackPosition);
        bundle.putInt("index", currentIndex);
    }

    public final String getVideoFileName() {
        String name = "";

        try {
            String scheme = getIntent().getData().getScheme();
            if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                return getIntent().getData().getLastPathSegment();
            }
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                // Query the content resolver if the scheme is "content://"
                try (Cursor returnCursor = getContentResolver().query(getIntent().getData(), null, null, null, null)) {
                    if (returnCursor != null && returnCursor.moveToFirst()) {
                        // If the column is missing, getColumnIndex returns -1, getString throws,
                        // the catch swallows it and the empty name is returned.
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        return returnCursor.getString(nameIndex);
                    }
                }
            }

        } catch (Exception e) {
        }

        return name;
    }

    /**
     * A new instance is attached to each player built here, so each player has exactly one
     * listener of this type.
     */
    public class PlayerEventListener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // This is a reference check: it skips only when the same array instance is reported
            // again.
            if(trackGroups != lastTracks){
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if(mappedTrackInfo != null){
                    String message;
                    // The video and audio checks are independent, so a file with both track types
                    // unsupported shows two toasts.
                    if(mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS){
                        message = getString(R.string.error_unsupported_video);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    if(mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS){
                        message = getString(R.string.error_unsupported_audio);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
                lastTracks = trackGroups;
            }
        }

        @Override
        public  void onPlaybackStateChanged(int state)
        {
            // Playback ended: move on to the next item
            if (state == Player.STATE_ENDED) {
                try {
                    // currentIndex is incremented and playCurrentItem does the bound check. For
                    // example, with 3 items, the end of item 2 makes the index 3, and
                    // playCurrentItem then stops the player and finishes the activity. Exceptions
                    // are swallowed.
                    if (currentIndex <= fullPlaylist.size()) {
                        currentIndex++;
                        playCurrentItem();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public  void onPlayerError(ExoPlaybackException error)
        {
            // The boolean result is ignored, so an error changes nothing beyond what the player
            // and its view do themselves.
            WPPlayerActivity.logErrorCauses(error);
        }

    }

    /**
     * When the current orientation is ORIENTATION_PORTRAIT, this requests
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE. Otherwise it requests SCREEN_ORIENTATION_PORTRAIT.
     */
    public static  void toggleOrientation(WPPlayerActivity activity) {
        try {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Always returns false; the loop visits each cause of a source error and stops at the first
     * null.
     */
    public static boolean logErrorCauses(ExoPlaybackException error) {
        // Walks the cause chain of a source error without acting on it
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
            }
        }
        return false;
    }

    /**
     * locked is toggled rather than set, so lock and unlock must alternate to stay in step. The
     * saved preference, by contrast, is always set to false here.
     */
    public static  void unlockScreen(WPPlayerActivity activity) {
        try {
            activity.locked = !activity.locked;
            activity.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.lock).setVisibility(View.VISIBLE);
            activity.unlockButton.setVisibility(View.INVISIBLE);
            PlayerPreferences.getInstance(activity.getApplicationContext()).setLocked(false);
        } catch (Exception unused) {
        }
    }

    /**
     * View.INVISIBLE keeps each control's layout space. While locked, the
     * unlock button is the only control shown. The saved preference is always set to true here.
     */
    public static  void lockScreen(WPPlayerActivity activity) {
        try {
            activity.locked = !activity.locked;
            activity.findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.rl_header).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.rl_left).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.lock).setVisibility(View.INVISIBLE);
            activity.unlockButton.setVisibility(View.VISIBLE);
            PlayerPreferences.getInstance(activity.getApplicationContext()).setLocked(true);
        } catch (Exception unused) {
        }
    }

    /**
     * Hides the three panels, the lock button and ExoPlayer's controller, but leaves locked and
     * the saved lock preference unchanged. It runs from the delayed hide tasks and from onDown.
     */
    public static void hideControls( WPPlayerActivity activity) {
        try {
            activity.findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.rl_header).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.rl_left).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.lock).setVisibility(View.INVISIBLE);
            activity.playerView.hideController();
        } catch (Exception unused) {
        }
    }
    /**
     * Does the same rebuild as the next button but leaves the increment to the caller. An index
     * inside the list loads that item from its start; any other index stops the player and
     * finishes the activity. An exception anywhere is swallowed, which can leave a released player
     * in place.
     */
    public final void playCurrentItem() {
        try {
            if (currentIndex < playlistSize) {
                player.release();
                player = PlayerFactory.createPlayer(
                        WPPlayerActivity.this,
                        new DefaultRenderersFactory(getBaseContext()),
                        trackSelector,
                        new DefaultLoadControl());

                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(getBaseContext(),
                                Util.getUserAgent(getBaseContext(),
                                        getBaseContext().getString(R.string.app_name))));
                mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

                player.setMediaSource(mediaSourceFactory.createMediaSource(
                        Uri.parse(fullPlaylist.get(currentIndex).getVideourl())));
                playerView.setPlayer(player);
                titleText.setText(fullPlaylist.get(currentIndex).gettitle());

                player.addListener(new PlayerEventListener());
                player.setPlayWhenReady(true);
                player.seekToDefaultPosition(0);
                player.prepare();
            } else {
                player.stop(false);
                finish();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Does nothing when the player is null, which keeps the last saved values. Math.max turns a
     * negative content position into 0, so a later seekTo never gets a negative time.
     */
    public final void savePlaybackState() {
        if (player != null) {

            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Maps player errors to the text shown in the player view; only renderer errors caused by
     * decoder initialization get specific wording.
     */
    public class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException>
    {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException error) {
            // The provider is typed to ExoPlaybackException, as the player view asks. Only the
            // decoder cases below get a specific message; everything else gets the generic one.
            String errorString = getString(R.string.error_generic);
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was picked. The message then reports a
                    // failed decoder query, a missing secure decoder or a missing decoder, the
                    // last two naming the MIME type; otherwise the message names the decoder that
                    // failed to start.
                    MediaCodecInfo codecInfo = decoderInitializationException.codecInfo;
                    if (codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }
    /**
     * gestureMode flips between 0 and 1 on each unlocked touch-down, so successive touches
     * alternately hide the controls in immersive mode and show them again. horizontalScroll and
     * rightHalfScroll are fixed on the first scroll step of each gesture, because onDown sets
     * firstScroll back to true.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {
        int gestureMode = 0;
        boolean horizontalScroll, rightHalfScroll, firstScroll;

        @Override
        public boolean onDown(MotionEvent motionEvent) {

            firstScroll = true;
            if (!locked) {

                // Example: the first unlocked touch (mode 0) hides the controls and sets mode 1;
                // the next touch shows them, restarts the 5 s hide timer and sets mode 0 again.
                if (gestureMode == 0) {
                    gestureMode = 1;
                    hideControls(WPPlayerActivity.this);
                    playerView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                } else {
                    gestureMode = 0;
                    playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    try {
                        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.lock).setVisibility(View.VISIBLE);

                        // The pending hide is cancelled so controls shown now get a full 5000 ms
                        // and an older timer cannot hide them early.
                        if (handler != null && hideControlsTask != null) {
                            handler.removeCallbacks(hideControlsTask);
                        }
                        playerView.showController();
                    } catch (Exception e) {
                    }

                    handler = new Handler();
                    hideControlsTask = new Runnable() {
                        @Override
                        public void run() {
                            hideControls(WPPlayerActivity.this);
                        }
                    };
                    handler.postDelayed(hideControlsTask, 5000);
                }
            }
            return true;
        }


        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // x and y are measured from the gesture's start point (e1), not per step, so each step
            // applies the total movement so far to the value recorded at the start.
            float y = e1.getY() - e2.getY();
            float x = e1.getX() - e2.getX();
            if (firstScroll) {
                // The axis is chosen once from the first step's deltas: distanceX 12 and distanceY
                // 5 make the whole gesture horizontal; a tie also counts as horizontal. A start
                // beyond half the screen width means volume, otherwise brightness.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                final DisplayMetrics disp = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(disp);
                rightHalfScroll = (e1.getX() > disp.widthPixels * 0.5f);
                firstScroll = false;
            }
            if (horizontalScroll) {
                if (!locked) {
                    // Horizontal swipe seeks by at most 100 s per screen width, and by no more
                    // than the time left in that direction. x counts from where the swipe
                    // started, so it is applied to the position at that time.
                    float percent = -x / playerView.getWidth();
                    try {
                        if (startPosition == -1L) {
                            startPosition = player.getCurrentPosition();
                        }
                        long position = startPosition;
                        long totalDuration = player.getDuration();
                        // Example: width 2000 px, a swipe 500 px right, so x = -500 and percent =
                        // 0.25; with position 60000 and duration 600000, min(100000, 540000) *
                        // 0.25 gives deltaMs 25000 and target 85000. The same swipe left gives
                        // min(100000, 60000) * -0.25 = -15000 and target 45000.
                        long deltaMs = (long) (Math.min(100000L, percent < 0 ? position : totalDuration - position) * percent);
                        long target = deltaMs + position;
                        // The target is clamped to [0, duration]; at the lower bound deltaMs
                        // becomes -position so the shown delta matches the jump to the start.
                        if (target > totalDuration) {
                            target = totalDuration;
                        } else if (target <= 0L) {
                            deltaMs = -position;
                            target = 0L;
                        }
                        // The cast applies before the division, giving whole seconds; moves under
                        // one second give 0, so neither the seek box nor the seek appears. The
                        // example above shows "+25s", "01:25/" and "10:00".
                        int deltaSeconds = (int) deltaMs / 1000;
                        if (deltaSeconds != 0) {
                            seekBox.setVisibility(View.VISIBLE);
                            String deltaText = (deltaSeconds > 0 ? "+" : "") + deltaSeconds;
                            seekDeltaText.setText(deltaText + "s");
                            seekTargetText.setText(convertDuration(target) + "/");
                            seekTotalText.setText(convertDuration(totalDuration));
                            player.seekTo(target);
                        }
                    } catch (Exception ignored) {
                    }
                }

            } else {
                final DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                // y is measured from the gesture's start point and is positive when the finger
                // moves up, because screen y grows downward. percentage is y as a fraction of
                // the screen height.
                float percentage = y / metrics.heightPixels;
                if (!locked) {
                    if (rightHalfScroll) {
                        // The start volume is read once per gesture and clamped at 0; the touch
                        // listener's ACTION_UP resets it to -1.
                        if (startVolume == -1) {
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (startVolume < 0) {
                                startVolume = 0;
                            }
                        }
                        // Example: maxVolume 15, startVolume 5, a swipe up a quarter of the screen
                        // height gives percentage 0.25, (int) 3.75 = 3, so the volume is 8. The
                        // progress is then 8 * 100 / 15 = 53, shown as "53%". Results are clamped
                        // to [0, maxVolume].
                        int voice = (int) (maxVolume * percentage) + startVolume;
                        if (voice > maxVolume) {
                            voice = maxVolume;
                        }
                        if (voice < 0) {
                            voice = 0;
                        }
                        // Flag 0 sets the stream volume without showing the system volume panel.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
                        volumeIcon.setImageResource(voice == 0 ? R.drawable.ic_baseline_volume_off_24 : R.drawable.ic_baseline_volume_up_24);
                        volumeProgress.setProgress(voice * 100 / maxVolume);
                        brightnessBox.setVisibility(View.GONE);
                        volumeBox.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);
                        volumeText.setText(MessageFormat.format("{0}%", volumeProgress.getProgress()));
                    } else {
                        try
                        {
                            // A negative screenBrightness (BRIGHTNESS_OVERRIDE_NONE is -1) or 0
                            // becomes 0.5 as the start value, and positive values below 0.01 are
                            // raised to 0.01.
                            if (startBrightness < 0.0F)
                            {
                                startBrightness = getWindow().getAttributes().screenBrightness;
                                if (startBrightness <= 0.0F) {
                                    startBrightness = 0.5F;
                                } else if (startBrightness < 0.01F) {
                                    startBrightness = 0.01F;
                                }
                            }
                            brightnessBox.setVisibility(View.VISIBLE);
                            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                            // Example: start 0.5 and a swipe up of 0.2 of the screen height give
                            // 0.7, shown as "70%". The value is clamped to [0.01, 1].
                            localLayoutParams.screenBrightness = (percentage + startBrightness);
                            if (localLayoutParams.screenBrightness > 1.0F)
                            {
                                localLayoutParams.screenBrightness = 1.0F;
                            }
                            else if (localLayoutParams.screenBrightness < 0.01F)
                            {
                                localLayoutParams.screenBrightness = 0.01F;
                            }
                            brightnessText.setText((int)(localLayoutParams.screenBrightness * 100.0F) + "%");
                            brightnessProgress.setProgress((int)(windowParams.screenBrightness * 100.0F));
                            getWindow().setAttributes(localLayoutParams);

                            // Each step stores the brightness in PlayerPreferences, whose
                            // getBrightness provides initialBrightness the next time onCreate
                            // runs.
                            PlayerPreferences.getInstance(getApplicationContext()).setBrightness(localLayoutParams.screenBrightness);
                        }
                        catch (Exception localException) {}
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    }

    /**
     * Example: 3725000 ms gives 1 h, 2 min, 5 s, so "01:02:05"; 85000 ms has no hours and gives
     * "01:25". The int cast keeps values correct only up to Integer.MAX_VALUE ms, about 24.8 days.
     */
    public final String convertDuration(long durationMs)
    {
        int totalMs = (int)durationMs;
        int hours = totalMs / 3600000;
        int minutes = totalMs / 60000 % 60;
        int seconds = totalMs % 60000 / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }


}
