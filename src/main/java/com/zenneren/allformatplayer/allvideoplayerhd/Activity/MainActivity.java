/*
 * Runs the app's home screen: it sets up the toolbar and navigation drawer, checks the media read
 * permissions for the running Android version, and loads videos and folders on a background task
 * into static lists that the home fragment then shows. Permission requests and the settings screen
 * all route back through the shared request code 1011 in onRequestPermissionsResult, or through
 * the returnedFromSettings flag checked in onResume, and both paths end in loadMediaAsync once
 * media access exists. onCreate also builds an exit dialog, either with a native ad loaded up
 * front or with rate, continue and exit buttons, chosen by AppSettings.exitNativeEnabled. The
 * static flag AppOpenManagerNew.isShowingAd is set true while a permission prompt, the settings
 * screen or the exit dialog is in front and false otherwise.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.MyApplication;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.Folder;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.Video;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import java.util.ArrayList;
import java.util.List;

import ui.BottomAdListener;
import ui.BottomNativeAdListener;
import ui.ContinueClickListener;
import ui.ExitAdListener;
import ui.ExitClickListener;
import ui.ExitNativeAdListener;
import ui.HomeFragment;
import ui.NavigationItemListener;
import ui.RateClickListener;
import ui.TapToExitListener;

import utils.AdConfig;
import utils.AppSettings;
import util.MediaLoader;

public class MainActivity extends AppCompatActivity {
    public ActionBarDrawerToggle toggleHelper;

    /**
     * The static fields are reassigned on every onCreate, so after a recreate they refer to the
     * newest activity's views; bigNativeFrame and spaceText are assigned only when the native exit
     * layout is used.
     */
    public static Toolbar toolbar;
    public static ProgressBar progressBar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    /**
     * Height in pixels of the default display, filled in onCreate and used to size the exit
     * dialog's spacer.
     */
    public static int screenHeight;
    public TextView rateText;
    public TextView continueText;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both lists start empty, so size checks made before the first load see zero; LoadMediaTask
     * replaces them with whole new lists rather than adding to them.
     */
    public static List<Folder> folders = new ArrayList<>();
    public static List<Video> videos = new ArrayList<>();
    public Dialog permissionDialog;
    /**
     * Set when the permission dialog's settings button is tapped; onResume reads it once and
     * clears it, so a permission recheck happens only on the first return from settings.
     */
    public boolean returnedFromSettings = false;

    public Dialog exitDialog;
    public static FrameLayout bigNativeFrame;
    public static RelativeLayout adsBottomLayout;
    public FrameLayout adPlaceholder;
    public FrameLayout tempLayout;
    public FirebaseAnalytics analytics;
    public RelativeLayout bigNativeLayout;
    public Space spacer;
    public TextView exitText;
    public static TextView spaceText;
    public NativeAd nativeAd;
    public NativeAd nativeAdBackup = null;

    /**
     * Built non-cancelable in onCreate, so the back key does not dismiss it while it is up.
     */
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light status bar draws dark icons, which keeps them visible on the white status bar
        // color set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.white));
        setContentView(R.layout.activity_main);
        // Sets SplashActivity's static flag as soon as this screen is created, before any
        // permission or ad work.
        SplashActivity.hasNavigated = true;
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        analytics.logEvent("MainActivity", b);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For a display 2400 pixels tall this stores 2400, which later gives the exit dialog
        // spacer a height of 480.
        screenHeight = displayMetrics.heightPixels;
        getSharedPreferences("USER PREFS", MODE_PRIVATE).edit();

        progressBar = findViewById(R.id.prgsLoading);
        coordinatorLayout = findViewById(R.id.CoordinatorLayout);

        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawerlayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.app_name, R.string.drawer_close);

        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
        // syncState matches the toggle's icon to the drawer's current open or closed state.
        drawerToggle.syncState();

        drawerToggle.setToolbarNavigationClickListener(v -> {
            drawerLayout.openDrawer(GravityCompat.START);
        });


        //media permission
        if (checkMediaPermissions()) {
            AppOpenManagerNew.isShowingAd = false;
            loadMediaAsync(false);
        } else {
            AppOpenManagerNew.isShowingAd = true;
            requestMediaPermissions();
        }

        // Once AdConfig has initialized, the main ad is shown at most once: the pending flag is
        // cleared before showing, so a later onCreate skips it.
        if (AppSettings.initialized){
            if(AppSettings.mainAdEnabled.matches("yes")){
                if(AppSettings.mainAdPending) {
                    AppSettings.mainAdPending = false;
                    AdConfig.showMainAd(this);
                }
            }
        }else {
            AdConfig.initialize(this);
        }
        // Clearing app_open before creating the manager means it is created at most once per run,
        // even if appOpenAd is still null on a later onCreate.
        if (AppOpenManagerNew.appOpenAd == null && MyApplication.app_open) {
            MyApplication.app_open = false;
            new AppOpenManagerNew(MyApplication.getInstance());
        }
        adsBottomLayout = findViewById(R.id.ads_bottom);
        exitDialog = new Dialog(this);

        // equals is case-sensitive, so only the exact value "yes" selects the layout with the
        // native ad; any other value gives the rate and continue layout.
        if (AppSettings.exitNativeEnabled.equals("yes")) {
            exitDialog.setContentView(R.layout.exit);
        } else {
            exitDialog.setContentView(R.layout.exit_with_rate);
        }
         exitDialog.setCancelable(true);
        exitDialog.getWindow().setGravity(Gravity.CENTER);;
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        if (AppSettings.exitNativeEnabled.equals("yes")) {
            bigNativeLayout = exitDialog.findViewById(R.id.bignative_rel);
            spacer = exitDialog.findViewById(R.id.space);
            spaceText = exitDialog.findViewById(R.id.tvSpace);
            bigNativeFrame=exitDialog.findViewById(R.id.big_native_frame);

            // The spacer gets one fifth of the screen height, for example 2400 / 5 = 480 pixels,
            // and spans the full dialog width.
            ViewGroup.LayoutParams layoutParams1 = spacer.getLayoutParams();
            layoutParams1.height = screenHeight / 5;
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            spacer.setLayoutParams(layoutParams1);


            TextView tapToExit = exitDialog.findViewById(R.id.tap_to_exit);

            String adUnitId = AppSettings.exitNativeId;


            analytics = FirebaseAnalytics.getInstance(this);
            Bundle b1 = new Bundle();
            analytics.logEvent("native_ad_exit", b1);
            // The exit ad is requested here in onCreate rather than on back press, so it can
            // finish loading before the dialog first opens.
            AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId)
                    .forNativeAd(new ExitNativeAdListener(this, this))
                    .withAdListener(new ExitAdListener(this));

            Bundle extras = new Bundle();
            // The max_ad_content_rating extra of "PG" goes to the AdMob adapter and caps the
            // content rating of the returned ad.
            extras.putString("max_ad_content_rating", "PG");
            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
            AdLoader adLoader = builder.build();
            adLoader.loadAd(request);

            tapToExit.setOnClickListener(new TapToExitListener(this));
        }
        else {
            // These three fields are assigned only in this branch, so they stay null when the
            // native exit layout is used.
            exitText = exitDialog.findViewById(R.id.tv_exit);
            rateText = exitDialog.findViewById(R.id.tv_rate);
            continueText = exitDialog.findViewById(R.id.tv_continue);
            exitText.setOnClickListener(new ExitClickListener(this));
            continueText.setOnClickListener(new ContinueClickListener(this));

            rateText.setOnClickListener(new RateClickListener(this));

        }

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.adsload_dialog);
        loadingDialog.setCancelable(false);

        // This listener and the toggle added further down both receive drawer events.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //Called when a drawer's position changes.
                View view = getCurrentFocus();
                // As soon as the drawer moves, the keyboard of whichever view has focus is hidden;
                // with no focused view there is nothing to hide.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //Called when a drawer has settled in a completely closed state.
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                //Called when the drawer motion state changes. The new state will be one of STATE_IDLE, STATE_DRAGGING or STATE_SETTLING.
            }

        });

        drawerLayout.addDrawerListener(drawerToggle);
        // Menu item taps are handed to NavigationItemListener, which is given this activity.
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        navigationView.getMenu();
    }


    @Override
    public void onPause() {
        super.onPause();
        // A pause while the exit dialog is open sets the flag true; onResume sets it again from
        // the dialog's state.
        if (exitDialog != null && exitDialog.isShowing()) {
            AppOpenManagerNew.isShowingAd = true;
        }

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        analytics.logEvent("MainActivity_onPause", b);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Media and notification requests share code 1011, so this handles both. An empty
        // grantResults array, as from an interrupted request, returns with no change.
        if (requestCode == 1011) {
            if (grantResults.length == 0) {
                return;
            }
            // On API 33 and up a result of length 2 comes from the media request for video and
            // images, while the notification request gives length 1. For example, after both media
            // grants with notifications off, the notification request follows, and its grant
            // reaches the next branch, which shows the toast and loads media again.
            if (Build.VERSION.SDK_INT >= 33) {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (hasNotificationPermission()) {
                        AppOpenManagerNew.isShowingAd = false;
                        Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    } else {
                        requestNotificationPermission();
                    }
                    loadMediaAsync(false);
                    return;
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    AppOpenManagerNew.isShowingAd = false;
                    loadMediaAsync(false);
                    return;

                } else {
                    AppOpenManagerNew.isShowingAd = true;
                    boolean showRationale3, showRationale4, showRationale5;
                    showRationale3 = shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES");
                    showRationale4 = shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VIDEO");
                    showRationale5 = shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
                    // After a denial, a false rationale for every permission means the system will
                    // not prompt again. Only the settings screen can grant media access then, so
                    // the dialog is shown, but never a second copy over one that is already
                    // showing, and not when media is granted and only notifications were refused.
                    if (!showRationale3 && !showRationale4 && !showRationale5) {
                        if ((permissionDialog != null && permissionDialog.isShowing()) || checkMediaPermissions()) {
                        }else {
                            showPermissionDialog();
                        }
                    } else {
                        // A true rationale means the system can still prompt. With media granted,
                        // only notifications are missing and are asked for again; otherwise media
                        // is requested again.
                        if (checkMediaPermissions()) {
                            if (!hasNotificationPermission())
                                requestNotificationPermission();

                        } else {
                            requestMediaPermissions();
                        }
                    }
                }
            } else {
                // Below API 33 the first result is WRITE_EXTERNAL_STORAGE, matching the order used
                // in requestMediaPermissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    loadMediaAsync(false);
                    AppOpenManagerNew.isShowingAd = false;
                } else {
                    AppOpenManagerNew.isShowingAd = true;
                    boolean showRationale1 = false, showRationale2 = false;
                    // Runtime permissions start at API 23. Below it both values stay false, so a
                    // denial there goes straight to the settings dialog unless one is already
                    // showing.
                    if (Build.VERSION.SDK_INT >= 23) {
                        showRationale1 = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        showRationale2 = shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                    }
                    if (!showRationale1 && !showRationale2) {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                        }else {
                            showPermissionDialog();
                        }
                    } else {
                        requestMediaPermissions();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        analytics.logEvent("MainActivity_resume", b);

        // With media granted after returning from settings, loading starts and notifications are
        // requested if still off. Without it, the media request is repeated, which can end in the
        // settings dialog again.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (checkMediaPermissions()) {
                AppOpenManagerNew.isShowingAd = false;
                loadMediaAsync(false);
                if (!hasNotificationPermission()) {
                    AppOpenManagerNew.isShowingAd = true;
                    requestNotificationPermission();
                }else{
                    AppOpenManagerNew.isShowingAd = false;
                }
            } else {
                requestMediaPermissions();
            }
        }

        // This runs last, so the flag value onResume leaves depends only on whether the exit
        // dialog is showing, whatever the permission branch above set.
        if (exitDialog != null && exitDialog.isShowing()) {
            AppOpenManagerNew.isShowingAd = true;
        } else {
            AppOpenManagerNew.isShowingAd = false;
        }
    }


    /**
     * Both permissions of the pair must be granted: images and video on API 33 and up, read and
     * write external storage below. One grant alone returns false.
     */
    public final boolean checkMediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            int result = ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES");
            int result1 = ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO");
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        } else {
            int read = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            int write = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Each call builds a new dialog and replaces the field, so callers check isShowing first.
     * Cancel closes every activity in the task through finishAffinity. Settings marks
     * returnedFromSettings so onResume rechecks, and opens the notification settings if media is
     * already granted or the app details page if not.
     */
    public final void showPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.permission_dialog);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);

        permissionDialog.show();

        TextView settingTxt = permissionDialog.findViewById(R.id.tv_setting);
        TextView cancelTxt = permissionDialog.findViewById(R.id.tv_cancel);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.cancel();
                finishAffinity();
            }
        });
        settingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.cancel();
                AppOpenManagerNew.isShowingAd = true;
                returnedFromSettings = true;

                if (checkMediaPermissions()) {
                    AppOpenManagerNew.isShowingAd = true;
                    // EXTRA_APP_PACKAGE picks this app's page within the notification settings
                    // screen.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    /**
     * On API 33 and up this asks NotificationManager whether notifications are enabled for the
     * app; below 33 it returns true, so no notification request is made there.
     */
    public final boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationManager notManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notManager.areNotificationsEnabled();
        }

        return true;
    }

    /**
     * Runs MediaLoader off the main thread. It shows the progress bar before the load, then on the
     * main thread hides it, puts up HomeFragment unless keepFragment is true, and sets up the
     * bottom native ad when folders were found.
     */
    public class LoadMediaTask extends AsyncTask<Boolean, Void, Void> {
        public boolean keepFragment = false;

        @Override
        public void onPreExecute() {
            // When HomeFragment.refreshing is true the progress bar is not shown here.
            if (!HomeFragment.refreshing) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Boolean... params) {
            try {
                // loadMediaAsync always passes exactly one value, so params[0] is present.
                keepFragment = params[0];
                MediaLoader loader = new MediaLoader(MainActivity.this);
                // If the loader throws, the catch leaves each list as it was at that point; videos
                // is assigned before folders, so a failure in getFolders keeps the new videos with
                // the old folders.
                videos = loader.getVideos();
                folders = loader.getFolders();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The bar is hidden even when onPreExecute left it hidden.
            progressBar.setVisibility(View.GONE);

            try {
                // The task can finish after the activity state is saved, for example when the user
                // has left; the fragment is still added then, so the list is there on return.
                if (!keepFragment) {
                    // This uses the platform fragment manager, and the tag "home" names the
                    // fragment placed in flyt_show_frag. Every call in this class passes false, so
                    // the fragment is always replaced.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.flyt_show_frag, new HomeFragment(), "home")
                            .commitAllowingStateLoss();
                }
            } catch (Exception ignored) {
            }
            // With zero folders the bottom ad area is left as it was; with at least one folder,
            // the "yes" setting shows it and any other value hides it.
            if (folders.size() > 0) {
                if (AppSettings.bottomNativeEnabled.matches("yes")) {
                    adPlaceholder = findViewById(R.id.fl_adplaceholder);
                    tempLayout = findViewById(R.id.lytTemp);
                    adsBottomLayout.setVisibility(View.VISIBLE);

                    // When ads may not be shown, the temporary layout is still made visible but no
                    // ad request is sent.
                    if (AppSettings.canShowAds(MainActivity.this)) {
                        tempLayout.setVisibility(View.VISIBLE);
                        String adUnitId = AppSettings.bottomNativeId;
                        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, adUnitId)
                                .forNativeAd(new BottomNativeAdListener(MainActivity.this))
                                .withAdListener(new BottomAdListener(MainActivity.this));
                        AdLoader adLoader = builder.build();

                        // This request carries the same PG content rating extra as the exit ad
                        // request, built through AdManagerAdRequest.
                        AdManagerAdRequest.Builder builder1 = new AdManagerAdRequest.Builder();
                        Bundle extras = new Bundle();
                        extras.putString("max_ad_content_rating", "PG");
                        builder1.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        AdManagerAdRequest request = builder1.build();
                        adLoader.loadAd(request);

                    } else {
                        tempLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    adsBottomLayout.setVisibility(View.GONE);

                }
            }
        }
    }


    /**
     * Each call creates a new task, because a task object can run only once. execute runs on the
     * main thread, and tasks queue one after another on AsyncTask's default serial executor.
     */
    public void loadMediaAsync(boolean keepFragment) {
        try {
            LoadMediaTask task = new MainActivity.LoadMediaTask();
            task.execute(keepFragment);
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing below API 33. The shared request code sends the one-element result to
     * onRequestPermissionsResult.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1011);
        }
    }

    /**
     * The array order decides which permission appears first in grantResults: video before images
     * on API 33 and up, write before read below.
     */
    public final void requestMediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            boolean check = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_IMAGES");
            if (check) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_VIDEO");
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"}, 1011);
        } else {
            boolean check = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (check) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE");
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1011);
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it only opens the exit dialog and never
        // calls super, so this method never finishes the activity itself.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (null != exitDialog && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }


}
