/*
 * Plays one local video file full screen, taken from the Uri in the launching Intent, in an
 * ExoPlayer view with swipe gestures for volume, brightness and seeking. onCreate resolves the Uri
 * to a file path with getPath and finishes at once when none is found. It then restores or creates
 * the playback state and either builds the player through initPlayer or asks for storage or media
 * permissions. The permission result comes back through onRequestPermissionsResult, or through
 * onResume after a visit to the app settings screen. Touches go first to a GestureDetector whose
 * listener picks a gesture kind once per swipe, and the view's touch listener clears the per-swipe
 * start values on ACTION_UP. The lifecycle methods pause, resume and release the single player,
 * saving window index, position and play-when-ready so a recreated activity continues where it
 * left off.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.SplashOpenAds;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import java.io.File;
import java.text.MessageFormat;

import playback.PlayerFactory;

import utils.PlayerPreferences;

import util.UriPathResolver;

public class DefaultPlayerActivity extends AppCompatActivity implements View.OnClickListener {


    private AdsLoader overlay;
    private RelativeLayout rightLayout, leftLayout;
    private ImageView nextButton, previousButton, cropButton, unlockButton, lockButton, backButton;
    /**
     * Created by each initPlayer call that builds a player and cleared in onDestroy. Its
     * parameters are copied into trackSelectorParameters before release so they survive into the
     * saved state.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Comes from the saved Bundle under "track_selector_parameters" or from a fresh builder in
     * onCreate. It must be set before initPlayer runs, because initPlayer applies it to the new
     * selector.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;

    private WindowManager.LayoutParams windowParams;
    /**
     * Window brightness fraction at the start of the current left-half vertical swipe. -1 means no
     * brightness swipe is under way, and ACTION_UP sets it back to -1 so the next swipe reads the
     * window value again.
     */
    private float screenBrightness = -1.0f;
    /**
     * Loaded from PlayerPreferences in onCreate and put on the window when initPlayer creates the
     * player. brightnessGesture writes each new level back to the preferences, so the last level
     * carries over to the next start.
     */
    private float savedBrightness;
    private AudioManager audioManager;
    private ImageView rotateButton;
    /**
     * The crop button cycles this through FIT, FILL, ZOOM and back to FIT, updating the view and
     * its icon at each step.
     */
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private DisplayMetrics displayMetrics;
    /**
     * Highest STREAM_MUSIC index, used to scale a swipe into volume steps and volume steps into a
     * percentage.
     */
    private int maxVolume;
    /**
     * Music volume at the start of the current right-half vertical swipe. -1 means none is under
     * way, and ACTION_UP restores -1.
     */
    private int startVolume = -1;
    /**
     * A value of -1 means no seek swipe is in progress. The player position is captured here once
     * per swipe, and ACTION_UP resets it to -1.
     */
    private long startPosition = -1;
    private TextView titleText;
    private FirebaseAnalytics analytics;
    private File videoFile;
    Dialog permissionDialog;

    // Lock control
    private Boolean controlsLocked = false;

    // Display current settings
    private ImageView volumeIcon, brightnessIcon;
    private TextView brightnessText, fastForwardText, fastForwardAllText, fastForwardTargetText, volumeText;
    private LinearLayout brightnessBox, fastForwardBox, volumeBox;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;

    /**
     * These hide the controls five seconds after they are shown. showControls removes the pending
     * runnable so that an older timer cannot hide freshly shown controls.
     */
    private Handler hideHandler;
    private Runnable hideRunnable;


    public SimpleExoPlayer player;
    public StyledPlayerView playerView;

    /**
     * Play-when-ready flag, player window index and content position to resume at. C.INDEX_UNSET
     * in resumeWindow means there is no resume point, so initPlayer starts from the beginning.
     */
    private boolean autoPlay;
    private int resumeWindow;
    private long resumePosition;
    /**
     * Track groups last checked by onTracksChanged, compared by reference so the unsupported-track
     * toasts appear once per new set. Reset to null whenever a new player is built.
     */
    private TrackGroupArray lastTrackGroups;

    /**
     * Warns about unsupported tracks and hands playback errors to logPlaybackError.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // The same array instance means nothing changed since the last check, so no toast is
            // repeated.
            if (trackGroups == lastTrackGroups) {
                return;
            }

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {

                // Video and audio are checked separately, so both toasts can appear for one file.
                // Each toast fires when tracks of that type are present but none of them is
                // supported.
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }

        /**
         * Errors only go to logPlaybackError here; the on-screen text comes from
         * PlayerErrorMessageProvider set on the view.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            DefaultPlayerActivity.logPlaybackError(error);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
        }

    }

    /**
     * Builds the player only when none exists, then on every call seeks to the saved resume point,
     * if any, prepares the player and returns true. It reads videoFile, trackSelectorParameters,
     * autoPlay and the resume fields, so onCreate must set them first. It is called from onCreate,
     * from the permission result and from onResume after the settings screen.
     */
    private boolean initPlayer() {
        if (player == null) {
            // The saved brightness goes on the window before playback starts. windowParams keeps
            // this attributes object, and brightnessGesture later reads it for the progress bar.
            windowParams = getWindow().getAttributes();
            windowParams.screenBrightness = savedBrightness;
            this.getWindow().setAttributes(windowParams);

            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            lastTrackGroups = null;

            // The player is built through PlayerFactory with default renderers and load control.
            // The progressive source uses the default extractors, so the container format is
            // detected from the file content.
            player = PlayerFactory.createPlayer(this, new DefaultRenderersFactory(getBaseContext()),
                    trackSelector, new DefaultLoadControl());
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), getBaseContext().getString(R.string.app_name))));
            factory.setExtractorsFactory(new DefaultExtractorsFactory());
            // A file Uri keeps characters such as '#', '?' and '%' in the name as part of the path.
            MediaSource source = factory.createMediaSource(Uri.fromFile(videoFile));

            player.setMediaSource(source);

            player.addListener(new PlayerEventListener());
            // EventLogger writes the player's events and track selections to the log.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true lets the player handle audio focus, pausing when another app takes it.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(autoPlay);
            playerView.setPlayer(player);
        }
        // Seeking before prepare makes playback start at the saved point, e.g. window 0 at 42000
        // ms after a rotation recreated the activity.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.prepare();
        return true;
    }


    /**
     * The setup order matters. videoFile must be resolved before the null check that ends the
     * activity, and the saved or default state must be set before initPlayer. savedBrightness and
     * the audio values must also be loaded before the player or any gesture uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppOpenManagerNew.isShowingAd = true;
        SplashOpenAds.isShowingAd = true;

        playerView = findViewById(R.id.player_view);

        final Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                UriPathResolver.currentUri = uri;
                // getPath returns null for Uris it cannot map to a file, which leads to the finish
                // below.
                String path = getPath(this, uri);
                if (path != null) {
                    videoFile = new File(path);
                }
            }
        }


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

        // Without a file path there is nothing to play, so the activity shows a toast and finishes
        // before any player or gesture handling is set up.
        if (videoFile == null) {
            Toast.makeText(this, "File not allowed!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleOrientation();
            }
        });

        // These keys must match those written in onSaveInstanceState. A fresh start plays at once
        // from the beginning.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            resumeWindow = savedInstanceState.getInt("window");
            resumePosition = savedInstanceState.getLong("position");

        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(this);
            trackSelectorParameters = builder.build();
            autoPlay = true;
            resumeWindow = C.INDEX_UNSET;
            resumePosition = C.TIME_UNSET;
        }
        // Display current settings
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
        Configuration mConfiguration = getResources().getConfiguration(); //Get the current status of the screen
        int ori = mConfiguration.orientation; //Get the current orientation of the screen
        // A portrait start is switched to sensor landscape; the rotate button can later flip
        // between the two.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // The detector is fed from the player view's touch listener below; setClickable makes the
        // view receive the whole touch stream.
        final GestureDetector gesture = new GestureDetector(this, new PlayerGestureListener());
        playerView.setClickable(true);
        // Loads the saved brightness and the audio and display values used by gestures and
        // initPlayer. Any exception here is caught and ignored.
        try {
            savedBrightness = PlayerPreferences.getInstance(this).getBrightness();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            PlayerPreferences.getInstance(this).getVolume();
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {

        }

        try {
            int swidth = 0;
            int configuration = getResources().getConfiguration().orientation;
            if (configuration == Configuration.ORIENTATION_PORTRAIT) {
                swidth = displayMetrics.widthPixels;
            } else {
                swidth = displayMetrics.heightPixels;
            }
            if (videoFile != null) {
                titleText.setText(videoFile.getName());
            } else {
                titleText.setText(getDisplayName());
            }

        } catch (Exception e) {

        }


        // Without permission, initPlayer waits for onRequestPermissionsResult, or for onResume
        // after the settings screen.
        if (hasMediaPermission()) {
            initPlayer();
        } else {
            requestMediaPermission();
        }
        // The controller is shown on entry, and the posted runnable hides it after five seconds.
        playerView.showController();
        hideHandler = new Handler();
        hideRunnable = () -> hideControls();
        hideHandler.postDelayed(hideRunnable, 5000);

        playerView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The detector consumes down and scroll events through PlayerGestureListener. An
                // ACTION_UP it leaves unhandled, as when onSingleTapUp or onFling return false,
                // reaches the reset below.
                if (gesture.onTouchEvent(event)) {
                    return true;
                }

                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;
                // Only the end of a touch clears state; other unhandled actions pass on to the
                // view.
                if (actionCode != MotionEvent.ACTION_UP) {
                    return false;
                }
                try {
                    // Resetting the start values to -1 makes the next swipe capture fresh volume,
                    // brightness and position. The overlay boxes stay hidden until a new swipe
                    // shows one.
                    startVolume = -1;
                    screenBrightness = -1f;
                    startPosition = -1;
                    volumeBox.setVisibility(View.GONE);
                    brightnessBox.setVisibility(View.GONE);
                    fastForwardBox.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                return false;
            }
        });

        // Next and previous both just close the player, as the back button does.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one step. FIT goes to FILL with the original-size icon, FILL to
                // ZOOM with the zoom-inside icon, and ZOOM back to FIT with the stretch icon.
                if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    cropButton.setImageResource(R.drawable.ic_zoom_original);
                } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    cropButton.setImageResource(R.drawable.ic_zoom_inside);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    cropButton.setImageResource(R.drawable.ic_zoom_stretch);
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                }
            }
        });


        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lockControls();
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockControls();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Each creation logs one analytics event with an empty bundle; onPause and onResume log
        // their own events.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("DefaultPlayerActivity", bundle);


    }


    /**
     * Releases the player after copying the selector parameters and saving the position, so the
     * fields hold the final state. player and trackSelector are nulled so that a later initPlayer
     * would build new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlay != null) {
            overlay.release();
            overlay = null;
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
        if (overlay != null) {
            overlay.setPlayer(null);
        }
    }

    /**
     * Playback stops only when permissions are held and a player exists. The position stays in the
     * player, and onResume sets play-when-ready again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hasMediaPermission()) {
            if (playerView != null && player != null) {
                playerView.onPause();
                player.setPlayWhenReady(false);
            }
        }
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("DefaultPlayerActivity_onPause", bundle);
    }

    /**
     * The view is paused again on stop, even when the permission check in onPause skipped it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Key events go to the player view first, so its controller handles media and navigation keys.
     * Only keys it leaves unhandled reach the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }


    /**
     * Handles the result of requestMediaPermission, which always uses request code 1011. An empty
     * result, as when the request is interrupted, is ignored.
     */
    @Override // AppCompatActivity
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1011) {
            if (grantResults.length == 0) {

                return;
            }
            // On API 33 and up the request lists READ_MEDIA_VIDEO first, so grantResults[0] is the
            // video permission. When only video is granted, the player still starts, with a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    initPlayer();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    initPlayer();
                } else {

                    boolean showRationale1 = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);

                    boolean showRationale2 = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO);

                    boolean showRationale3 = shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);

                    boolean showRationale4 = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO);

                    // A denial with no rationale due for images, video or notifications is treated
                    // as final, so the settings dialog is shown. An already open dialog returns
                    // early, so only one is shown; when a rationale is due, the permissions are
                    // requested again.
                    if (!showRationale1 && !showRationale2 && !showRationale3) {

                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            return;
                        }
                        showPermissionDialog();
                    } else {
                        requestMediaPermission();
                    }
                }
            } else {

                // Below API 33 the request lists WRITE_EXTERNAL_STORAGE first, so grantResults[0]
                // is the write permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    initPlayer();
                } else {
                    // Check rationale for storage permission
                    boolean showRationale1 = false;
                    // Rationale checks run only from API 23; before that both flags stay false and
                    // the dialog path is taken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale1 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    // Check rationale for storage permission
                    boolean showRationale2 = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale2 = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    if (!showRationale1 && !showRationale2) {

                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            return;
                        }
                        showPermissionDialog();
                    } else {
                        requestMediaPermission();
                    }
                }
            }
        }
    }


    /**
     * After the settings screen the permission is checked again: if granted the player is built,
     * otherwise the request repeats. The flag is cleared first so this happens once per visit.
     * Playback then resumes whenever permissions are held and a player exists, whatever autoPlay
     * held.
     */
    @Override
    public void onResume() {
        super.onResume();
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("DefaultPlayerActivity_onResume", bundle);
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (hasMediaPermission()) {
                initPlayer();
            } else {
                requestMediaPermission();
            }
        }
        if (hasMediaPermission()) {
            if (playerView != null && player != null) {
                playerView.onResume();
                player.setPlayWhenReady(true);
            }
        }

    }

    // OnClickListener methods
    @Override
    public void onClick(View view) {
    }

    /**
     * Writes the four values that onCreate reads back. savePlaybackState first refreshes them from
     * the live player; with no player, the last saved values are written unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
        savePlaybackState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", resumeWindow);
        outState.putLong("position", resumePosition);
    }


    /**
     * Copies the player's state into the resume fields, clamping a negative content position to 0.
     * With no player the fields keep their values.
     */
    private void savePlaybackState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * For source errors it walks the cause chain until it ends. Nothing is recorded, and the
     * result is always false.
     */
    private static boolean logPlaybackError(ExoPlaybackException error) {
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            Throwable cause = error.getSourceException();
            while (cause != null) {
                cause = cause.getCause();
            }
        }
        return false;
    }

    /**
     * Turns playback errors into the message the player view shows. Only renderer errors caused by
     * decoder initialization get a specific text; every other error keeps the generic message.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException exoError) {
            String errorString = getString(R.string.error_generic);
            if (exoError.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = exoError.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    MediaCodecInfo decoderInfo = decoderInitializationException.codecInfo;
                    // With no codec info, no decoder was chosen. The cause was then a failed
                    // decoder query, a missing secure decoder for the MIME type, or no decoder at
                    // all for it. With codec info, the named decoder failed to start.
                    if (decoderInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder, decoderInfo.name);
                    }
                }
            }
            // The first element of the pair is 0 for every message.
            return Pair.create(0, errorString);
        }
    }


    // Function to format time in the format like "10:30" for 10 minutes and 30 seconds
    @SuppressLint("DefaultLocale")
    private String formatTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so "01:02:05".
        // 90500 ms is 90 s, so "01:30", because under one hour the hour field is dropped.
        // Milliseconds are truncated, not rounded.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Turns taps into showing or hiding the controls and swipes into volume, brightness or seek
     * changes. The first scroll of a touch fixes its kind in yChange and xChange, so a swipe that
     * drifts keeps the same effect.
     */
    private class PlayerGestureListener implements GestureDetector.OnGestureListener {
        /**
         * True from onDown until the first scroll of that touch, marking when the kind of swipe
         * must be chosen.
         */
        boolean isMove;
        /**
         * Set when the first scroll moved at least as far horizontally as vertically; the swipe
         * then seeks, otherwise it changes volume or brightness.
         */
        boolean yChange;
        /**
         * Set when the touch began in the right half of the screen, which makes a vertical swipe
         * change volume rather than brightness.
         */
        boolean xChange;
        /**
         * Alternates between 0 and 1 on each unlocked touch-down. At 0 the controls are hidden,
         * and at 1 they are shown and a hide is scheduled.
         */
        int tapClick = 0;

        /**
         * Runs on every touch-down, including the start of a swipe, so each touch toggles the
         * controls. While locked only isMove is reset and the controls stay as they are. Returning
         * true lets the detector keep reporting the rest of the touch.
         */
        @Override   // Tap
        public boolean onDown(MotionEvent e) {
            isMove = true;
            if (!controlsLocked) {  // only if the controls are not locked
                if (tapClick == 0) {
                    tapClick = 1;
                    hideControls();
                    playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    tapClick = 0;
                    playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    showControls();
                    // A new handler and runnable replace the previous ones; showControls has
                    // already removed the previous pending hide.
                    hideHandler = new Handler();
                    hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            hideControls();
                        }
                    };
                    hideHandler.postDelayed(hideRunnable, 5000);

                }
            }

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override  // Scroll
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the touch-down event, so x and y measure the whole drag from where it began,
            // not the step since the last call. distanceX and distanceY matter only on the first
            // call, to choose the direction.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float x = mOldY - e2.getY();  // vertical movement
            float y = mOldX - e2.getX();  // horizontal movement

            if (isMove) {
                isMove = false;
                // A tie goes to seeking; only a first step that is more vertical than horizontal
                // starts a volume or brightness swipe.
                yChange = Math.abs(distanceX) >= Math.abs(distanceY);
                Context context = DefaultPlayerActivity.this;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);

                float screenWidth = displayMetrics.widthPixels;
                // The side is measured against the current display width: a touch at x 1500 on a
                // 2400-pixel-wide screen is on the right.
                xChange = (mOldX > screenWidth * 0.5f);
            }
            if (!yChange) {
                // Vertical swipe: volume on the right half, brightness on the left half
                Context context = DefaultPlayerActivity.this;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // Swipe distance as a fraction of screen height, positive when moving up: a
                // 270-pixel upward drag on a 1080-pixel-high screen gives 0.25.
                float gestureSize = x / displayMetrics.heightPixels;
                if (!controlsLocked) {
                    if (xChange) {
                        // Right
                        if (startVolume == -1) {
                            // The starting volume is read once per swipe and kept until ACTION_UP,
                            // because each call applies the full drag to it.
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (startVolume < 0) startVolume = 0;
                        }

                        // Example: maxVolume 15, startVolume 5 and gestureSize 0.2 give (int) 3.0
                        // + 5 = 8, inside 0..15. The bar then shows 8 * 100 / 15 = 53 and the text
                        // "53%".
                        int volumeGesture = (int) (gestureSize * maxVolume) + startVolume;

                        if (volumeGesture > maxVolume) {  // Max. Volume
                            volumeGesture = maxVolume;
                        }
                        if (volumeGesture < 0) {
                            volumeGesture = 0;
                        }
                        // Flag 0 changes the volume without showing the system volume panel.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeGesture, 0);
                        if (volumeGesture == 0)
                            volumeIcon.setImageResource(R.drawable.ic_baseline_volume_off_24);
                        else
                            volumeIcon.setImageResource(R.drawable.ic_baseline_volume_up_24);

                        volumeProgress.setProgress(volumeGesture * 100 / maxVolume);

                        brightnessBox.setVisibility(View.GONE);
                        volumeBox.setVisibility(View.VISIBLE);
                        volumeText.setVisibility(View.VISIBLE);
                        volumeText.setText(MessageFormat.format("{0}%", volumeProgress.getProgress()));
                    } else {
                        // On the left half the same fraction is added to the window brightness.
                        brightnessGesture(gestureSize);    // Brightness
                    }
                }
            } else if (!controlsLocked) {
                // Horizontal swipe: seek
                float gestureSize = -y / playerView.getWidth();
                // Swiping right gives a positive fraction of the view width and seeks forward;
                // swiping left seeks back.
                seekGesture(gestureSize);
            }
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


    /**
     * Brightness Control
     */
    @SuppressLint("SetTextI18n")
    public void brightnessGesture(float percent) {
        // Adds percent to the brightness captured at the start of the swipe and applies it to the
        // window, clamped to 0.01..1. A start value of 0 or below, including the window's -1 "no
        // override", becomes 0.5, and one below 0.01 becomes 0.01. Example: start 0.5 plus 0.3
        // gives 0.8, shown as "80%"; plus -0.7 gives -0.2, raised to 0.01 and shown as "1%".
        try {
            if (screenBrightness < 0) {
                screenBrightness = getWindow().getAttributes().screenBrightness;
                if (screenBrightness <= 0.00f) {
                    screenBrightness = 0.50f;
                } else if (screenBrightness < 0.01f) {
                    screenBrightness = 0.01f;
                }
            }

            // Show the brightness box
            brightnessBox.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            float gestureSize = screenBrightness + percent;
            layoutParams.screenBrightness = gestureSize;

            // Max. Brightness
            if (gestureSize > 1.0f) {
                layoutParams.screenBrightness = 1f;
            } else if (gestureSize < 0.01f) {
                layoutParams.screenBrightness = 0.01f;
            }

            // Set to Activity
            brightnessText.setText((int) (layoutParams.screenBrightness * 100) + "%");
            brightnessProgress.setProgress((int) (windowParams.screenBrightness * 100));
            getWindow().setAttributes(layoutParams);

            // Save to Preferences.
            PlayerPreferences.getInstance(getApplicationContext()).setBrightness(layoutParams.screenBrightness);
        } catch (Exception e) {

        }

    }


    /**
     * Seek gesture control
     */
    private void seekGesture(float percent) {
        // Moves playback to a position derived from the swipe fraction and the position captured
        // when the swipe began. Any exception is caught and ignored.
        try {
            // Every scroll event carries the whole drag, so it is applied to the position the
            // drag started from.
            if (startPosition == -1) {
                startPosition = player.getCurrentPosition();
            }
            long timeCurrent = startPosition;
            // Example: start 60000 ms, duration 600000 ms and percent 0.25 give a cap of
            // min(100000, 540000) = 100000, a change of 25000 and a target of 85000, shown as
            // "+25s" with "01:25/" and "10:00". Going back, percent -0.5 from 30000 ms caps at
            // 30000, so the change is -15000 and the target 15000.
            long timeMax = player.getDuration();

            // Calculate change: at most 100 s, and no more than the time left in that direction
            long change = (long) (percent * Math.min(100000, percent < 0 ? timeCurrent : timeMax - timeCurrent));

            // Updated time
            long toChange = timeCurrent + change;

            // Max. Seek duration
            if (toChange > timeMax) {
                // A target past the end stops at the duration. At or before the start the target
                // becomes 0, and the shown change becomes the full distance back.
                toChange = timeMax;
            } else if (toChange <= 0) {
                toChange = 0;
                change = -timeCurrent;
            }

            // Whole seconds of change. The box updates and the player seeks only when this is
            // non-zero, so a drag worth less than a second leaves playback where it is.
            int show = (int) change / 1000;
            if (show != 0) {
                String text = show + "s";
                fastForwardBox.setVisibility(View.VISIBLE);
                if (show > 0) text = "+" + text;
                fastForwardText.setText(text);
                fastForwardTargetText.setText(formatTime(toChange) + "/");
                fastForwardAllText.setText(formatTime(timeMax));

                player.seekTo(toChange);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the side panels, header and lock button together with the player controller. Any
     * pending hide is cancelled first, so an older timer cannot hide them early.
     */
    private void showControls() {
        try {
            ((RelativeLayout) findViewById(R.id.rl_right)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_header)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.lock)).setVisibility(View.VISIBLE);
            if (hideHandler != null && hideRunnable != null) {
                hideHandler.removeCallbacks(hideRunnable);
            }
            playerView.showController();
        } catch (Exception e) {

        }
    }

    /**
     * Hides the same views as showControls plus the player controller; INVISIBLE keeps their
     * layout space.
     */
    private void hideControls() {
        try {
            ((RelativeLayout) findViewById(R.id.rl_right)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_header)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.lock)).setVisibility(View.INVISIBLE);
            playerView.hideController();
        } catch (Exception e) {

        }
    }

    /**
     * Portrait goes to sensor landscape, and any other orientation, landscape included, goes to
     * fixed portrait.
     */
    private void toggleOrientation() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The flag is flipped, not set, so lock and unlock must alternate. That holds because the lock
     * button is hidden here and shown again only by unlockControls. While the flag is set, the
     * gesture listener ignores taps and swipes, and only the unlock button stays visible. The
     * locked state is also stored in PlayerPreferences.
     */
    private void lockControls() {
        try {
            controlsLocked = !controlsLocked;   // toggle lock
            ((RelativeLayout) findViewById(R.id.rl_right)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_header)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.lock)).setVisibility(View.INVISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            PlayerPreferences.getInstance(getApplicationContext()).setLocked(true);
        } catch (Exception e) {

        }
    }

    // Unlocks the controls
    private void unlockControls() {
        // Flips the flag back, restores the views that lockControls hid, hides the unlock button
        // and stores the unlocked state.
        try {
            controlsLocked = !controlsLocked;   // toggle lock
            ((RelativeLayout) findViewById(R.id.rl_right)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_header)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.lock)).setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.INVISIBLE);
            PlayerPreferences.getInstance(getApplicationContext()).setLocked(false);
        } catch (Exception e) {

        }
    }

    /**
     * API 33 and up needs both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; older versions need both
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE. Lacking either one counts as no
     * permission.
     */
    private boolean hasMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readImagePermission = ContextCompat.checkSelfPermission(DefaultPlayerActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
            int readVideoPermission = ContextCompat.checkSelfPermission(DefaultPlayerActivity.this, Manifest.permission.READ_MEDIA_VIDEO);
            return readImagePermission == PackageManager.PERMISSION_GRANTED &&
                    readVideoPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            int readPermission = ContextCompat.checkSelfPermission(DefaultPlayerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(DefaultPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Full-screen dialog that back and outside taps cannot dismiss, so the user must choose.
     * Cancel closes the dialog and the activity; settings closes it and opens the app's system
     * settings page.
     */
    private void showPermissionDialog() {

        permissionDialog = new Dialog(DefaultPlayerActivity.this);
        permissionDialog.setContentView(R.layout.permission_dialog);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);
        permissionDialog.show();
        TextView setting = permissionDialog.findViewById(R.id.tv_setting);
        TextView cancel = permissionDialog.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                openAppSystemSettings();
            }
        });
    }

    /**
     * Set just before the settings screen opens and cleared by the next onResume, which then
     * repeats the permission check.
     */
    boolean returnedFromSettings = false;

    /**
     * Opens this app's details page in system settings, addressed by the package name.
     */
    public void openAppSystemSettings() {
        AppOpenManagerNew.isShowingAd = true;
        returnedFromSettings = true;
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        settingsIntent.setData(uri);
        startActivityForResult(settingsIntent, 1001);
    }

    /**
     * Title text used when no file is known. A file Uri gives its last path segment, and a content
     * Uri gives the DISPLAY_NAME column of its first row. Any failure, such as a missing Intent
     * Uri, leaves the name empty.
     */
    private String getDisplayName() {
        String displayName = "";
        try {
            String scheme = getIntent().getData().getScheme();
            if (scheme.equals("file")) {
                return getIntent().getData().getLastPathSegment();
            } else if (scheme.equals("content")) {
                Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int colIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    displayName = cursor.getString(colIndex);
                }
            }
        } catch (Exception e) {
        }
        return displayName;
    }


    /**
     * Asks for both permissions that hasMediaPermission checks, with the request code 1011 that
     * onRequestPermissionsResult matches. The rationale checks have empty bodies, so the request
     * is made either way. The array order decides which permission grantResults[0] refers to.
     */
    private void requestMediaPermission() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(DefaultPlayerActivity.this, Manifest.permission.READ_MEDIA_IMAGES) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(DefaultPlayerActivity.this, Manifest.permission.READ_MEDIA_VIDEO)) {

            }

            ActivityCompat.requestPermissions(DefaultPlayerActivity.this,
                    new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, 1011);

        } else {

            // Request permissions for Write External Storage and Read External Storage
            if (ActivityCompat.shouldShowRequestPermissionRationale(DefaultPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(DefaultPlayerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            }

            ActivityCompat.requestPermissions(DefaultPlayerActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1011);

        }
    }

    /**
     * Maps a content, document or file Uri to a file-system path, or returns null when it cannot.
     * Document Uris are handled per provider authority, other content Uris through their data
     * column, and file Uris by their path; any other scheme gives null.
     */
    public static String getPath(final Context context, final Uri uri) {

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {

            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Ids here look like "primary:Movies/clip.mp4"; the primary volume maps to the
                // external storage directory, giving <external storage>/Movies/clip.mp4.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {

                    // non-primary volumes e.g. sdcard
                    final int separatorIndex = docId.indexOf(':', 1);
                    final String storageId = docId.substring(0, separatorIndex);
                    final String relativePath = docId.substring(separatorIndex + 1);

                    // get all volumes to be able to resolve the storageId to a volume
                    String storageRoot = null;
                    // The volume root comes from the app's external cache directories. A cache
                    // path such as /storage/ABCD-1234/Android/data/<package>/cache that contains
                    // the volume id ABCD-1234 yields /storage/ABCD-1234.
                    final File[] files = context.getExternalCacheDirs();
                    if (files != null) {
                        for (final File file : files) {
                            if (file == null) continue;
                            final String path = file.getAbsolutePath();
                            final int index = path.indexOf(storageId);
                            if (index != -1) {
                                storageRoot = path.substring(0, index) + storageId;
                                break;
                            }
                        }
                    }

                    if (storageRoot == null) {
                        return null;
                    }
                    final String fullPath = storageRoot + "/" + relativePath;
                    final File f = new File(fullPath);
                    // The built path is returned only if the file exists and is readable;
                    // otherwise the result is null.
                    if (f.exists() && f.canRead()) {
                        return fullPath;
                    }
                    return null;
                }

            }

            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // From API 23 the file is looked up first by display name and then by document id;
                // any error in this block gives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        Cursor cursor = null;
                        final String fileName = "_display_name";

                        try {
                            cursor = context.getContentResolver().query(uri, new String[]{fileName}, null, null,
                                    null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {

                                    // The file is looked for in the public Download folder
                                    // under its display name. When it is not there, the
                                    // document id is looked up below.
                                    String fileSrc = cursor.getString(0);

                                    // The Download folder under external storage is tried with the
                                    // display name, e.g. <external storage>/Download/movie.mp4,
                                    // and a match is returned at once.
                                    String pathDownload = Environment.getExternalStorageDirectory()
                                            .toString() + "/Download/";
                                    String filePath = pathDownload + fileSrc;

                                    if (new File(filePath).exists()) {
                                        return filePath;
                                    }

                                }
                            }
                        } finally {
                            // The cursor is closed in finally, including when the path is returned
                            // from inside the try.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        final String id = DocumentsContract.getDocumentId(uri);

                        if (TextUtils.isEmpty(id)) {
                            return null;
                        }
                        // check if id has raw: on it
                        if (id.startsWith("raw:")) {
                            // A "raw:" document id already holds the path after the prefix.
                            return id.replaceFirst("raw:", "");
                        }
                        String[] contentUriPrefixesToTry = new String[]{
                                "content://downloads/public_downloads",
                                "content://downloads/my_downloads"
                        };
                        for (String contentUriPrefix : contentUriPrefixesToTry) {
                            try {
                                // A numeric id is appended to the downloads content Uri, and the
                                // data column of that row is returned. A non-numeric id instead
                                // yields the Uri path with any "/document/raw:" or "raw:" prefix
                                // removed.
                                final Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id));
                                return UriPathResolver.getDataColumn(context, contentUri, null, null);
                            } catch (NumberFormatException e) {
                                // The document id is not numeric: fall back to the raw path
                                if (uri.getPath() != null) {
                                    return uri.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                                }
                            }
                        }
                        return null;
                    } catch (Throwable e) {
                        return null;
                    }
                }

                // Below API 23 a raw id gives its path directly and a numeric id is looked up
                // under public downloads. Any other id gives null.
                final String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                try {
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    if (contentUri != null) {
                        return UriPathResolver.getDataColumn(context, contentUri, null, null);
                    }
                    return null;
                } catch (NumberFormatException e) {
                    return null;
                }

            }

            // MediaProvider
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids are "<type>:<row id>": "video:42" queries the external video
                // table for _id 42.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                final String type = split[0];

                Uri contentUri = null;
                switch (type) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};

                return UriPathResolver.getDataColumn(context, contentUri, selection, selectionArgs);
            }

            // GoogleDriveProvider or Google Photos Legacy
            else if ("com.google.android.apps.docs.storage".equals(uri.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())) {
                // For these document authorities the data column is read straight from the given
                // Uri.
                return UriPathResolver.getDataColumn(context, uri, null, null);
            }
        }

        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this photos authority the last path segment is returned as the path; other
            // content Uris are resolved through their data column.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
                return uri.getLastPathSegment();
            return UriPathResolver.getDataColumn(context, uri, null, null);
        }

        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }

        return null;
    }

}
