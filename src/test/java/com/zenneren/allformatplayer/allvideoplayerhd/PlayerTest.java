/*
 * Robolectric tests of the two player screens. VideoPlayerActivity plays the list in
 * PlaylistHolder from the saved index; the tests cover next, previous and auto-advance, resize and
 * lock controls, swipes for volume, brightness and seeking, position kept over recreation, and
 * leaving through an interstitial. DefaultPlayerActivity is opened from file, downloads-document
 * and unresolvable content URIs. Each clip is a real WAV file of silence saved under an .mp4 name
 * by video. The RealTimeAudioTrack shadow makes playback use up looper time, so clip lengths and
 * auto-advance follow the clock. reset restores the static ad, settings, preference and playlist
 * state before each test.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static com.zenneren.allformatplayer.allvideoplayerhd.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.DefaultPlayerActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.VideoPlayerActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.Video;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import utils.AdConfig;
import utils.AppSettings;
import utils.PlayerPreferences;
import utils.PlaylistHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.RealTimeAudioTrack.class)
public class PlayerTest {
    /** Robolectric's AudioTrack takes all data at once; this one plays it out on the (looper's) clock. */
    @Implements(AudioTrack.class)
    public static class RealTimeAudioTrack extends ShadowAudioTrack {
        /**
         * The real track, whose sample rate turns played time into a frame count.
         */
        @RealObject AudioTrack track;
        /**
         * playedMs banks the time played before the last pause; startedAt is the uptime when
         * playing resumed, or -1 while not playing.
         */
        long playedMs, startedAt = -1;

        @Implementation protected void native_start() { startedAt = SystemClock.uptimeMillis(); }
        /**
         * Pausing moves the running span into playedMs, so a later start goes on counting from the
         * same point.
         */
        @Implementation protected void native_pause() { playedMs = playedMs(); startedAt = -1; }
        /**
         * Stop keeps the banked time, the same as pause.
         */
        @Implementation protected void native_stop() { native_pause(); }

        /**
         * Banked time plus the current running span; for example 300 ms banked, started 200 ms
         * ago, gives 500 ms.
         */
        long playedMs() { return playedMs + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt); }

        /**
         * The head may not pass what real time allows: a 40 s clip at 8000 Hz may have all 320000
         * frames written, but after 500 ms only 4000 are reported, so the player reaches the end
         * only after the clip's real length.
         */
        @Override @Implementation protected int getPlaybackHeadPosition() {
            return (int) Math.min(super.getPlaybackHeadPosition(), playedMs() * track.getSampleRate() / 1000);
        }
    }

    @Before
    public void reset() throws Exception {
        AppSettings.instance.preferences = null;
        PlayerPreferences.instance = null;
        AdConfig.interstitialAd = null;
        AdConfig.isAdLoading = false;
        AppSettings.interstitialAdId = "";
        Language_activity.nativeAd = null;
        AppOpenManagerNew.isShowingAd = false;
        // a '#' in a file name is part of its path
        PlaylistHolder.videos = Arrays.asList(video("x", 40), video("a", 40), video("b", 1), video("c#1", 40));
        // Index 1 makes the player start on "a".
        AppSettings.savedIndex = 1;
    }

    @Test
    public void playsListFromSavedIndexNextAutoAdvancePreviousCropLock() throws Exception {
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(idleUntil(() -> a.player.getPlaybackState() == Player.STATE_READY));
        assertPlaying(a, "a");
        // With no stored brightness, the window keeps the system brightness.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, a.getWindow().getAttributes().screenBrightness, 0f);

        SimpleExoPlayer old = a.player;
        // Next builds a new player instead of reusing the old one and releases the old one; right
        // after the tap the new player is still buffering.
        a.findViewById(R.id.next).performClick();
        SimpleExoPlayer b = a.player;
        assertNotSame(old, b);
        assertEquals(Player.STATE_BUFFERING, b.getPlaybackState());
        assertPlaying(a, "b");
        assertTrue(TestSupport.released(old));
        // b lasts 1 s: it plays to its end and the player auto-advances to c
        assertTrue(idleUntil(() -> a.player != b && a.player.getPlaybackState() == Player.STATE_READY));
        assertPlaying(a, "c#1");
        assertTrue(TestSupport.released(b));

        SimpleExoPlayer c = a.player;
        // Previous from "c#1" returns to "b" and releases the player it leaves.
        a.findViewById(R.id.preview).performClick();
        assertTrue(idleUntil(() -> a.player.getPlaybackState() == Player.STATE_READY));
        assertPlaying(a, "b");
        assertTrue(TestSupport.released(c));

        ImageView crop = a.findViewById(R.id.crop);
        // Each crop tap moves to the next ExoPlayer resize mode with its icon: 4 is ZOOM, 0 is
        // FIT, 3 is FILL.
        int[][] cycle = {{4, R.drawable.ic_zoom_inside}, {0, R.drawable.ic_zoom_original}, {3, R.drawable.ic_zoom_stretch}};
        for (int[] step : cycle) {
            crop.performClick();
            assertEquals(step[0], a.playerView.getResizeMode());
            assertEquals(step[1], shadowOf(crop.getDrawable()).getCreatedFromResId());
        }

        View unlock = a.findViewById(R.id.unlock);
        // Lock hides the right panel and the header, shows the unlock button and stores
        // locked=true in player_preferences; unlock brings the controls back and stores false.
        a.findViewById(R.id.lock).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_right).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_header).getVisibility());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertTrue(prefs().getBoolean("locked", false));
        unlock.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_left).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lock).getVisibility());
        assertEquals(View.INVISIBLE, unlock.getVisibility());
        assertFalse(prefs().getBoolean("locked", true));
    }

    @Test
    public void keepsPositionOverRecreationAndLeavesThroughInterstitial() throws Exception {
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        assertTrue(idleUntil(() -> c.get().player.getPlaybackState() == Player.STATE_READY));
        // Previous from index 1 goes to "x" at index 0, a 40 s clip, so a seek to 5 s is inside
        // it.
        c.get().findViewById(R.id.preview).performClick();
        assertTrue(idleUntil(() -> c.get().player.getPlaybackState() == Player.STATE_READY));
        c.get().player.seekTo(5000);
        c.recreate();
        VideoPlayerActivity a = c.get();
        // After recreation the new player starts near the saved position; the upper bound leaves
        // up to a second for play that went on meanwhile.
        assertTrue(a.player.getCurrentPosition() >= 5000 && a.player.getCurrentPosition() < 6000);
        assertTrue(idleUntil(() -> a.player.getPlaybackState() == Player.STATE_READY));
        assertPlaying(a, "x");

        AppSettings.interstitialAdId = "interstitial-unit";
        // With an interstitial unit set, initialize loads an ad and the test waits until it is
        // cached.
        AdConfig.initialize(a);
        assertTrue(idleUntil(() -> AdConfig.interstitialAd != null));
        // With an ad ready, back does not finish at once: isShowingAd stays true while the ad
        // shows, and the screen finishes only once the ad is gone and the flag is cleared.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(AppOpenManagerNew.isShowingAd);
        assertTrue(idleUntil(a::isFinishing));
        assertFalse(AppOpenManagerNew.isShowingAd);

        VideoPlayerActivity noAd = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        // The header back button finishes this new player screen at once.
        noAd.findViewById(R.id.img_back).performClick();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void swipesClampVolumeBrightnessAndSeekAndStoreBrightness() throws Exception {
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(idleUntil(() -> a.player.getPlaybackState() == Player.STATE_READY));
        AudioManager audio = a.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        DisplayMetrics m = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(m);
        int w = m.widthPixels, h = m.heightPixels;

        // A swipe far beyond the screen height on the right edge changes volume and is clamped to
        // the stream maximum; far down it is clamped to 0 and the icon switches to muted.
        swipe(a, w - 1, h / 2f, w - 1, -2 * h); // right half, far up
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(a, w - 1, h / 2f, w - 1, 3 * h); // far down
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_baseline_volume_off_24,
                shadowOf(((ImageView) a.findViewById(R.id.app_video_volume_icon)).getDrawable()).getCreatedFromResId());

        // The left edge controls window brightness, clamped between 1 and 0.01.
        swipe(a, 1, h / 2f, 1, -2 * h); // left half: brightness
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        swipe(a, 1, h / 2f, 1, 3 * h);
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0f);

        a.player.seekTo(5_000);
        // A horizontal swipe far left from 5 s clamps to 0 and the label shows the change, "-5s";
        // far right clamps to the clip's duration.
        swipe(a, w / 2f, h / 2f, w / 2f - 2 * w, h / 2f); // far left
        assertEquals(0, a.player.getCurrentPosition());
        assertEquals("-5s", ((TextView) a.findViewById(R.id.app_video_fastForward)).getText().toString());
        long duration = a.player.getDuration();
        swipe(a, 0, h / 2f, 2 * w, h / 2f); // far right
        assertEquals(duration, a.player.getCurrentPosition());
        // each step of one swipe seeks from where it started: a quarter width is a quarter of the 30 s left
        a.player.seekTo(10_000);
        int pw = a.playerView.getWidth();
        // Worked case: at 10 s of a 40 s clip, 30 s remain; the drag goes from mid-width to an
        // eighth and then a quarter further, and since each step is measured from the start of the
        // swipe, the quarter gives 7.5 s and the result is 17.5 s, within 50 ms.
        TestSupport.drag(a.playerView, h / 2f, pw / 2f, pw / 2f + pw / 8f, pw / 2f + pw / 4f);
        assertEquals(17_500, a.player.getCurrentPosition(), 50);

        // While locked, the same volume swipe is ignored and the volume stays at 0.
        a.findViewById(R.id.lock).performClick();
        swipe(a, w - 1, h / 2f, w - 1, -2 * h);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the stored brightness is applied to the next player's window
        assertEquals(0.01f, PlayerPreferences.getInstance(a).getBrightness(), 0f);
        VideoPlayerActivity next = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertEquals(0.01f, next.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void defaultPlayerPlaysFileUriAndRefusesUnresolvableContentUri() throws Exception {
        // The path of "c#1", whose '#' must stay part of the file name.
        File file = new File(PlaylistHolder.videos.get(3).getData());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Without access no player is built; access granted elsewhere, the screen still pauses and resumes.
        ActivityController<DefaultPlayerActivity> waiting = Robolectric.buildActivity(DefaultPlayerActivity.class, view).setup();
        TestSupport.grantMedia();
        // After access is granted, pausing and resuming the first screen still builds no player.
        waiting.pause().resume();
        assertNull(waiting.get().player);
        DefaultPlayerActivity a = Robolectric.buildActivity(DefaultPlayerActivity.class, view).setup().get();
        assertTrue(idleUntil(() -> a.player.getPlaybackState() == Player.STATE_READY));
        assertTrue(a.player.getPlayWhenReady());
        // The title shows the file name, "c#1.mp4".
        assertEquals(file.getName(), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // each step of one swipe seeks from where it started: a quarter width is a quarter of the 30 s left
        a.player.seekTo(10_000);
        int pw = a.playerView.getWidth();
        TestSupport.drag(a.playerView, 100, pw / 2f, pw / 2f + pw / 8f, pw / 2f + pw / 4f);
        assertEquals(17_500, a.player.getCurrentPosition(), 50);

        // A downloads document found by its id, not by its display name in the Download folder
        Downloads.data = PlaylistHolder.videos.get(1).getData();
        TestSupport.documentsProvider(Downloads.class, "com.android.providers.downloads.documents");
        Robolectric.buildContentProvider(Downloads.class).create("downloads");
        DefaultPlayerActivity download = Robolectric.buildActivity(DefaultPlayerActivity.class, new Intent(Intent.ACTION_VIEW,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "7"))).setup().get();
        assertEquals("a.mp4", ((TextView) download.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(idleUntil(() -> download.player.getPlaybackState() == Player.STATE_READY));

        // finish() in onCreate: the system goes on to onDestroy, not onStart/onResume
        DefaultPlayerActivity refused = Robolectric.buildActivity(DefaultPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://no.such.provider/video/7"))).create().get();
        assertEquals("File not allowed!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNull(refused.player);
    }

    /** The downloads providers: the document's display name, or the data column of download 7. */
    public static class Downloads extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric builds reads the path the test set.
         */
        static String data;

        /**
         * Answers any URI with one row holding only the first projection column: the stored path
         * when that column is _data, otherwise "clip.mp4"; a projection with at least one column
         * is needed.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{p[0].equals("_data") ? data : "clip.mp4"});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Checks the title text, that playback is set to run, and that the media URI ends in name +
     * ".mp4"; for "c#1" the last path segment matches only if '#' was kept as part of the path and
     * not read as a fragment.
     */
    private static void assertPlaying(VideoPlayerActivity a, String name) {
        assertEquals(name, ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(a.player.getPlayWhenReady());
        assertEquals(name + ".mp4", a.player.getCurrentMediaItem().playbackProperties.uri.getLastPathSegment());
    }

    private static SharedPreferences prefs() {
        // The player's own preferences file, opened with mode 0 (MODE_PRIVATE), where the lock
        // state is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("player_preferences", 0);
    }

    /** A finger down, moved and lifted, through the player view's own touch listener. */
    private static void swipe(VideoPlayerActivity a, float x0, float y0, float x1, float y1) {
        View.OnTouchListener touch = shadowOf(a.playerView).getOnTouchListener();
        // A single move event jumps straight from the start point to the end point, 10 ms after
        // down, with up 10 ms later at the end point.
        long t = SystemClock.uptimeMillis();
        touch.onTouch(a.playerView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        touch.onTouch(a.playerView, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        touch.onTouch(a.playerView, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Video video(String name, int seconds) throws Exception {
        // Each clip gets its own temp directory, so the file name is exactly name + ".mp4" and
        // clips cannot clash.
        File f = new File(Files.createTempDirectory("v").toFile(), name + ".mp4");
        // A mono 16-bit PCM WAV of silence at 8000 Hz: 40 s gives 320000 samples and 640000 data
        // bytes, and the RIFF size is 36 plus that, since the header is 44 bytes.
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVE".getBytes());
        // The fmt chunk gives size 16, PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 ×
        // 2), block align 2 and 16 bits; the data bytes are left zero.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(2 * samples);
        Files.write(f.toPath(), b.array());
        return new Video(name, f.getPath());
    }
}
