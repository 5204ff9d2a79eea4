/*
 * Robolectric tests of the status-video screen (WP_MainActivity) and its player (WPPlayerActivity)
 * on two routes. At SDK 29 the screen reads files from a folder under external storage. Otherwise
 * it asks for a folder tree through the documents picker, which StatusTree serves under the
 * external storage authority. The files are silent WAV payloads named .mp4, so sizes and durations
 * follow from their sample counts. reset() clears the static state the screens share, and
 * restoreSdk() puts back the SDK level the first test lowers.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Wp_permission_screen;
import com.zenneren.allformatplayer.allvideoplayerhd.WP.WPPlayerActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.WP.WP_MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.AppSettings;
import utils.PlaylistHolder;

@RunWith(RobolectricTestRunner.class)
public class StatusVideosTest {
    /**
     * Authority of the platform's external storage documents provider.
     */
    static final String AUTH = "com.android.externalstorage.documents";
    /**
     * Document id of the statuses folder on the primary volume; the tree and its children are
     * built from it.
     */
    static final String STATUSES = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * Read when the test instance is built, before any test changes SDK_INT, so restoreSdk sets
     * back the real level.
     */
    final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void reset() {
        AppSettings.instance.preferences = null;
        SplashActivity.splashLoaded = false;
        SplashActivity.appName = null; // as in a process restored on the status screen
        WP_MainActivity.selectedUri = null;
        TestSupport.startProcessLifecycle();
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void belowApi30ListsStatusesSavesAndPlaysTheTappedOne() throws Exception {
        // SDK 29 makes the screen read the folder directly instead of asking for a document tree.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        for (String name : new String[] {"c.mp4", "a.mp4", "b.mp4", "note.txt"}) {
            // a.mp4 gets 600,000 samples, 1,200,044 bytes and 75 s at 8000 Hz; the others get 2000
            // samples, 4044 bytes and a quarter second. note.txt is written too but does not make
            // it into the list of 3.
            Files.write(new File(dir, name).toPath(), silentWav(name.equals("a.mp4") ? 600_000 : 2000));
        }
        WP_MainActivity wp = Robolectric.buildActivity(WP_MainActivity.class).setup().get();
        RecyclerView list = wp.findViewById(R.id.pv_recyclerView);
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == 3));
        assertEquals("a.mp4", text(list.getChildAt(0), R.id.tv_name));
        // 1,200,044 / 1,048,576 = 1.144, shown with two decimals.
        assertEquals("1.14 MB", text(list.getChildAt(0), R.id.tv_size));
        assertEquals("c.mp4", text(list.getChildAt(2), R.id.tv_name));

        list.getChildAt(0).findViewById(R.id.save).performClick();
        TestSupport.idle(200);
        // The save copies the file byte for byte into DCIM under the app's name, and only the
        // saved row hides its save button.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                wp.getString(R.string.app_name) + "/a.mp4");
        assertArrayEquals(Files.readAllBytes(new File(dir, "a.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.save).getVisibility());

        // Tapping row 1 hands the screen's own list to the player as the playlist, with index 1,
        // b.mp4, as the start.
        list.getChildAt(1).performClick();
        assertSame(wp.videoList, PlaylistHolder.playlist);
        assertEquals(1, AppSettings.savedIndex);
        Intent open = TestSupport.nextStarted();
        assertEquals(WPPlayerActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric's audio track plays at once to the end: another app holds the audio focus, and
        // assertReady pauses the players next/previous build, so each stays READY on its item
        shadowOf((AudioManager) wp.getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        ActivityController<WPPlayerActivity> controller = Robolectric.buildActivity(WPPlayerActivity.class, open).setup();
        assertReady(controller.get(), dir, "b.mp4");
        // Kept to prove that moving to the next item releases the previous player.
        SimpleExoPlayer first = controller.get().player;
        controller.get().nextButton.performClick();
        assertReady(controller.get(), dir, "c.mp4");
        assertTrue(TestSupport.released(first));
        // recreated, the screen stays on the item it had reached
        controller.recreate();
        WPPlayerActivity player = controller.get();
        assertReady(player, dir, "c.mp4");
        // Two steps back from c.mp4 pass b.mp4 and land on a.mp4.
        player.previousButton.performClick();
        player.previousButton.performClick();
        assertReady(player, dir, "a.mp4");
        // each step of one swipe seeks from where it started: a quarter width is a quarter of the 65 s left
        player.player.seekTo(10_000);
        int pw = player.playerView.getWidth();
        TestSupport.drag(player.playerView, 100, pw / 2f, pw / 2f + pw / 8f, pw / 2f + pw / 4f);
        // From 10 s, 65 s remain in the 75 s item; a quarter width seeks 65,000 / 4 = 16,250 ms
        // on, to 26,250, measured from where the swipe began and not from the eighth-width step.
        assertEquals(26_250, player.player.getCurrentPosition(), 50);
        // the player previous builds moves on at the end of its item, here through to the end of the list
        player.nextButton.performClick();
        player.nextButton.performClick();
        // From a.mp4, next, next and previous land on b.mp4. Played from there, b.mp4 and c.mp4
        // last a quarter second each before the list ends and the activity finishes.
        player.previousButton.performClick();
        assertReady(player, dir, "b.mp4");
        player.player.setPlayWhenReady(true);
        assertTrue(TestSupport.idleUntil(player::isFinishing));
        // next past the last item closes the player
        WPPlayerActivity last = Robolectric.buildActivity(WPPlayerActivity.class, open).setup().get();
        last.nextButton.performClick();
        last.nextButton.performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void fromApi30TheFolderPickerGrantsTheStatusesTree() throws Exception {
        // Registered and listed as a documents provider, so the app's tree queries and permission
        // grants reach StatusTree.
        TestSupport.documentsProvider(StatusTree.class, AUTH);

        WP_MainActivity wp = Robolectric.buildActivity(WP_MainActivity.class).setup().get();
        // With no saved tree, the permission dialog opens on start; its button closes it and
        // starts the tree picker for a result.
        assertSame(wp.permissionDialog, ShadowDialog.getLatestDialog());
        assertTrue(wp.permissionDialog.isShowing());
        wp.permissionDialog.findViewById(R.id.tv_dont_ask_again).performClick();
        assertFalse(wp.permissionDialog.isShowing());
        Intent pick = shadowOf(wp).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // The picker starts at the statuses folder's document, whose id ends in a slash.
        assertEquals(DocumentsContract.buildDocumentUri(AUTH, STATUSES + "/"),
                pick.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // About 300 ms later the screen also starts a guide screen, which finishes when its root
        // is tapped.
        TestSupport.idle(300);
        Intent guide = shadowOf(wp).getNextStartedActivity();
        assertEquals(Wp_permission_screen.class.getName(), guide.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Wp_permission_screen.class, guide).setup().get();
        screen.findViewById(R.id.wp_permission_root).performClick();
        assertTrue(screen.isFinishing());

        // a wrong folder is kept but refused: toast and the dialog again
        Uri wrong = DocumentsContract.buildTreeDocumentUri(AUTH, "primary:DCIM");
        shadowOf(wp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(wrong));
        assertEquals("Wrong Folder select, please select again!", ShadowToast.getTextOfLatestToast());
        assertTrue(wp.permissionDialog.isShowing());
        wp.permissionDialog.findViewById(R.id.tv_dont_ask_again).performClick();
        pick = shadowOf(wp).getNextStartedActivityForResult().intent;
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTH, STATUSES);
        shadowOf(wp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        // The accepted tree is kept in preferences named after the package, and a persisted read
        // grant is taken for it.
        assertEquals(tree.toString(), wp.getSharedPreferences(TestSupport.PACKAGE, Context.MODE_PRIVATE)
                .getString("player_wp_path", ""));
        assertTrue(wp.getContentResolver().getPersistedUriPermissions().stream().anyMatch(p -> p.getUri().equals(tree)));
        // The provider lists three children, all typed video/mp4, yet only two are kept, so
        // .nomedia is dropped by its name.
        assertEquals(2, wp.videoList.size());
        assertEquals("a.mp4", wp.videoList.get(0).gettitle());
        // Each video's address is a document under the granted tree, built from the child's id.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, STATUSES + "/a.mp4").toString(),
                wp.videoList.get(0).getVideourl());

        // the saved tree opens the list at once, without the dialog
        WP_MainActivity again = Robolectric.buildActivity(WP_MainActivity.class).setup().get();
        assertFalse(again.permissionDialog.isShowing());
        RecyclerView list = again.findViewById(R.id.pv_recyclerView);
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == 2));
        // 5,242,880 bytes is exactly 5 × 1,048,576, hence "5.00 MB".
        assertEquals("b.mp4", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("5.00 MB", text(list.getChildAt(1), R.id.tv_size));
    }

    /** The external storage documents provider, serving the statuses folder with two 5 MB videos and a .nomedia. */
    public static class StatusTree extends ContentProvider {
        /**
         * A path ending in /children asks for the folder's contents, and the provider answers with
         * three fixed entries. Any other path asks for one document, which is described from its
         * id. For "primary:DCIM" there is no slash, lastIndexOf gives -1 and the whole id becomes
         * the name; it is typed as a file, not a folder.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().endsWith("/children")) {
                String id = DocumentsContract.getDocumentId(uri);
                cursor.addRow(row(projection, id, id.substring(id.lastIndexOf('/') + 1),
                        id.equals(STATUSES) ? DocumentsContract.Document.MIME_TYPE_DIR : "video/mp4"));
                return cursor;
            }
            for (String name : new String[] {"a.mp4", "b.mp4", ".nomedia"}) {
                cursor.addRow(row(projection, STATUSES + "/" + name, name, "video/mp4"));
            }
            return cursor;
        }

        /**
         * Fills only the columns the caller asked for, in its order; every document reports
         * 5,242,880 bytes, and any other column reads 0.
         */
        private static Object[] row(String[] projection, String id, String name, String mime) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                switch (projection[i]) {
                    case "document_id": row[i] = id; break;
                    case "_display_name": row[i] = name; break;
                    case "mime_type": row[i] = mime; break;
                    case "_size": row[i] = 5_242_880L; break;
                    default: row[i] = 0L;
                }
            }
            return row;
        }

        /**
         * Returning true lets the provider count as started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void assertReady(WPPlayerActivity activity, File dir, String name) throws Exception {
        // Pauses first, as the comment in the first test explains, then waits for READY. It checks
        // that the item's URI is the file's absolute path and that the title shows the name.
        activity.player.setPlayWhenReady(false);
        assertTrue(TestSupport.idleUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY));
        assertNull(activity.player.getPlayerError());
        assertEquals(new File(dir, name).getAbsolutePath(),
                activity.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(name, activity.titleText.getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] silentWav(int samples) {
        // A 44-byte header followed by 2 bytes per sample, all zero as allocated, so the audio is
        // silence.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVE".getBytes());
        // PCM format 1, one channel, 8000 Hz, 16,000 bytes a second (8000 × 2), 2-byte frames of
        // 16 bits.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(2 * samples);
        return b.array();
    }
}
