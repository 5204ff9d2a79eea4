/*
 * Drives MainActivity and its helpers: the video list read from MediaStore and a tap that starts
 * the player, the media permission flow on old and new SDK levels, the back-press exit dialog with
 * and without a native ad, the drawer items, and MainActivityYY's layout. The nested Media
 * provider, registered under the authority "media" before each test, answers the query
 * MediaLoader.getVideos makes, so home lists the same two videos each time. Static fields of
 * MainActivity, AppSettings and PlaylistHolder outlive each test, so reset() sets them back first.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.VideoPlayerActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.MyApplication;
import com.zenneren.allformatplayer.allvideoplayerhd.WP.WP_MainActivity;

import java.util.ArrayList;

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

/** Home, exit dialog, drawer and MainActivityYY. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Requested in this order on API 33 and up, as assertArrayEquals checks against the last
     * permission request.
     */
    private static final String[] MEDIA = {"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};

    /** The device's MediaStore: two videos, newest first as asked. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns two rows only for the external video URI sorted by "date_added DESC", the query
         * MediaLoader.getVideos makes; any other query gets an empty cursor. Values go by
         * position, so the projection must list the display name before the path, as getVideos
         * does.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(p);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && "date_added DESC".equals(order)) {
                c.addRow(new Object[]{"new.mp4", "/sdcard/Movies/new.mp4"});
                c.addRow(new Object[]{"old.mkv", "/sdcard/DCIM/old.mkv"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        // Dropping the cached store makes AppSettings.getInstance read preferences again from this
        // test's context.
        AppSettings.instance.preferences = null;
        AppSettings.initialized = false;
        AppSettings.exitNativeEnabled = "no";
        AppSettings.exitNativeId = "";
        AppSettings.bottomNativeEnabled = "no";
        // A savedIndex of -1 and a null PlaylistHolder.videos let the tap test see that a row
        // click set both.
        AppSettings.savedIndex = -1;
        MyApplication.app_open = false;
        MainActivity.videos = new ArrayList<>();
        PlaylistHolder.videos = null;
        // Registered before each test so every home screen built here reads the two videos.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** Runs the drawer's close animation as drawing would (Robolectric does not draw). */
    private static boolean closes(MainActivity a) throws InterruptedException {
        // computeScroll steps the drawer's closing scroller; idleUntil repeats it until the start
        // drawer reports closed.
        return TestSupport.idleUntil(() -> {
            a.drawerLayout.computeScroll();
            return !a.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeListsDeviceVideosAndTapPlaysFromThere() throws Exception {
        // Access is granted before home starts, so it can read the videos at once.
        TestSupport.grantMedia();
        MainActivity activity = home();
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.rv_videos) != null));
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        // The idle lets the list lay out its rows: two videos, with the progress bar gone.
        TestSupport.idle(200);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, MainActivity.progressBar.getVisibility());
        // Child 1 is the older video, second in newest-first order; tapping it shares
        // MainActivity.videos with the player, saves index 1 and starts VideoPlayerActivity.
        View row = list.getChildAt(1);
        assertEquals("old.mkv", ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());
        assertTrue(row.performClick());
        assertSame(MainActivity.videos, PlaylistHolder.videos);
        assertEquals(1, AppSettings.savedIndex);
        assertEquals(VideoPlayerActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedForGoodShowsDialogToSettingsOrClose() throws Exception {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Below 33: storage permissions, and the same dialog on a denial for good.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // On SDK 32 home asks for write then read storage with request code 1011, and a denial
            // there shows the permission dialog as well.
            MainActivity legacy = home();
            String[] storage = shadowOf(legacy).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, storage);
            legacy.onRequestPermissionsResult(1011, storage, denied);
            assertTrue(legacy.permissionDialog.isShowing());
        } finally {
            // Set to 35 so the rest of the test takes the API 33+ branch with the READ_MEDIA
            // permissions.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        assertArrayEquals(MEDIA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1011, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial the system may still ask about again asks again, without the dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA[0], true);
        // Request records are compared by identity: a new one after the result proves home asked
        // again.
        Object first = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1011, MEDIA, denied);
        assertNull(activity.permissionDialog);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Denied for good: the dialog; Settings opens the app details; back without access asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA[0], false);
        activity.onRequestPermissionsResult(1011, MEDIA, denied);
        // The latest dialog is the one home keeps in permissionDialog; its Settings link opens the
        // app details for this package and dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity.permissionDialog, dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_setting).performClick());
        Intent settings = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + TestSupport.PACKAGE), settings.getData());
        assertFalse(dialog.isShowing());
        Object asked = shadowOf(activity).getLastRequestedPermission();
        c.pause().resume();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Granted: "Permission granted" and the videos load.
        TestSupport.grantMedia();
        // Result codes of 0 are PERMISSION_GRANTED; with access granted home shows the toast and
        // loads the two provider videos.
        activity.onRequestPermissionsResult(1011, MEDIA, new int[]{0, 0});
        assertEquals(activity.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.idleUntil(() -> MainActivity.videos.size() == 2));
        assertFalse(activity.isFinishing());
        // Notifications refused for good, with media granted: no dialog, the app goes on.
        activity.onRequestPermissionsResult(1011, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{-1});
        // permissionDialog still holds the dialog dismissed earlier, so the check needs no null
        // guard.
        assertFalse(activity.permissionDialog.isShowing());
        // Cancel closes the app.
        activity.showPermissionDialog();
        assertTrue(activity.permissionDialog.findViewById(R.id.tv_cancel).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogClosesDrawerFirstThenExitRateContinue() throws Exception {
        MainActivity activity = home();
        // Passing false opens the drawer without animation; the first back press only starts
        // closing it and shows no exit dialog.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(closes(activity));
        assertFalse(activity.exitDialog.isShowing());
        // With the drawer closed, back shows the exit dialog; Continue dismisses it and the next
        // back shows it again.
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        assertTrue(activity.exitDialog.findViewById(R.id.tv_continue).performClick());
        assertFalse(activity.exitDialog.isShowing());
        activity.onBackPressed();
        assertTrue(activity.exitDialog.findViewById(R.id.tv_rate).performClick());
        // Rate starts the market intent for this package and leaves home open; Exit then finishes
        // it.
        Intent rate = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + TestSupport.PACKAGE, rate.getDataString());
        assertFalse(activity.isFinishing());
        assertTrue(activity.exitDialog.findViewById(R.id.tv_exit).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeExitDialogShowsAdAndTapToExitLeaves() throws Exception {
        AppSettings.exitNativeEnabled = "yes";
        AppSettings.exitNativeId = "exit-unit";
        MainActivity activity = home();
        // The half-second idle lets the exit native ad load before back is pressed.
        TestSupport.idle(500);
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        // The ad view sits first in MainActivity's static bigNativeFrame with its headline naming
        // the unit, and spaceText is hidden while the ad shows.
        View ad = MainActivity.bigNativeFrame.getChildAt(0);
        assertTrue(ad instanceof NativeAdView);
        assertEquals("Ad: exit-unit", ((TextView) ad.findViewById(R.id.appinstall_headline1)).getText().toString());
        assertEquals(View.GONE, MainActivity.spaceText.getVisibility());
        assertTrue(activity.exitDialog.findViewById(R.id.tap_to_exit).performClick());
        assertTrue(activity.isFinishing());
        // Without an ad unit the ad area is hidden and tap to exit still leaves.
        AppSettings.exitNativeId = "";
        MainActivity other = home();
        TestSupport.idle(500);
        assertEquals(View.GONE, other.bigNativeLayout.getVisibility());
        other.onBackPressed();
        assertTrue(other.exitDialog.findViewById(R.id.tap_to_exit).performClick());
        assertTrue(other.isFinishing());
    }

    @Test
    public void drawerOpensLanguageFromSettingAndStatusThenCloses() throws Exception {
        MainActivity activity = home();
        // The drawer menu holds exactly two items; performIdentifierAction hands each pick to the
        // listener and returns its true.
        assertEquals(2, activity.navigationView.getMenu().size());
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(R.id.nav_language, 0));
        Intent language = TestSupport.nextStarted();
        assertEquals(Language_activity.class.getName(), language.getComponent().getClassName());
        assertEquals("setting", language.getStringExtra("from"));
        // Each pick also closes the drawer, so it is opened again before the status item.
        assertTrue(closes(activity));
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(R.id.nav_status, 0));
        assertEquals(WP_MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(closes(activity));
    }

    @Test
    public void mainActivityYYShowsItsLayout() {
        MainActivityYY activity = Robolectric.buildActivity(MainActivityYY.class).setup().get();
        // The content root's first child is the activity's layout, and that layout's first child
        // is the TextView holding the welcome string.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.welcome), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
