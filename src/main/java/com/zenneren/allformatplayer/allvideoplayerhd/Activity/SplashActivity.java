/*
 * Runs the launch screen. It resets shared ad and loading flags, animates the logo and main layout
 * upward, starts a background data task and a JSON app-list request, then schedules one delayed
 * navigation step. When that step fires it does one of three things: shows a non-cancelable update
 * dialog, shows a splash open ad, or calls navigateNext, which picks the next screen from the
 * "abccccccc" setting and media access. Pausing cancels the pending step and resuming reposts it.
 * Much of the state lives in static fields shared with the ad, settings and data classes.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.MyApplication;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.SplashOpenAds;
import com.zenneren.allformatplayer.allvideoplayerhd.Onliegetdata.Api;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import java.util.concurrent.TimeUnit;

import utils.AdConfig;
import utils.AppSettings;

import data.ApiCallback;
import data.AppState;
import data.DataLoadTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends BaseActivity {
    /**
     * Milliseconds before the navigation step runs. It is 2000 by default and raised to 12000 in
     * onCreate when "abccccccc" is true; being static, a raised value is not set back here.
     */
    public static int splashDelay = 2000;
    /**
     * Set by onPause only when a step was scheduled; onResume reads it to repost the step, then
     * clears it.
     */
    public static boolean pausedDuringSplash;
    public static int startCount;
    public static boolean isFirstRun;
    public static boolean isFirstRunF;
    public static boolean splashLoaded;
    /**
     * Guard for navigateNext so only its first call starts the next screen and finishes this one;
     * onCreate resets it to false.
     */
    public static boolean hasNavigated;
    public static String appName;
    public static String ratingCode = "PG";
    /**
     * Retrofit base URL, taken from the system property "config.base.url" when set, else the
     * default; Retrofit requires it to end with '/'.
     */
    public static String apiBaseUrl = System.getProperty("config.base.url", "https://203.0.113.10/firebase/api/");
    public static boolean isBusy;
    public LottieAnimationView splashLoader;
    public Handler handler;
    public Runnable delayedNavigation;
    public FirebaseAnalytics firebaseAnalytics;
    public Dialog updateDialog;
    public ImageView logoImage;
    public LinearLayout mainLayout;

    // Back is consumed on the splash screen; only ads are released and the event logged.
    @Override
    public void onBackPressed() {
        ResourceReleaser.release();
        SplashOpenAds.appOpenAd = null;
        AppOpenManagerNew.appOpenAd = null;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SplashActivity_back", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag draws dark icons, which stay readable on the white bar color
        // set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        setContentView(R.layout.activity_splash);
        // These flags are static, so they are reset on every launch before any ad or navigation
        // logic reads values left from an earlier run in the same process.
        AppSettings.splashCompleted = false;
        AppOpenManagerNew.isShowingAd = true;
        SplashOpenAds.isShowingAd = false;
        hasNavigated = false;
        AppSettings.skipSplashAd = false;
        AppState.isDataLoaded = false;
        pausedDuringSplash = false;
        isBusy = false;
        // Both first-run values default to true when their key is absent; this screen only reads
        // them and never writes them back.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        isFirstRun = prefs.getBoolean("firstrun", true);
        SharedPreferences prefsF = getApplicationContext().getSharedPreferences("PREFERENCEF", MODE_PRIVATE);
        isFirstRunF = prefsF.getBoolean("firstrunF", true);
        appName = getResources().getString(R.string.app_name);
        AdConfig.isAdLoading = false;
        AdConfig.isAdShowing = false;
        splashLoader = findViewById(R.id.spladsh_loader);
        logoImage = findViewById(R.id.rr);
        mainLayout = findViewById(R.id.llmain);
        // The logo moves 150 px up over 500 ms and, with setFillAfter, stays drawn at the end
        // position.
        Animation animMoveUp = new TranslateAnimation(0, 0, 0, -150);
        animMoveUp.setDuration(500);
        animMoveUp.setFillAfter(true);
        logoImage.startAnimation(animMoveUp);
        // The layout animation is posted after 100 ms and also has a 100 ms start offset, so it
        // trails the logo by about 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animMoveUp = new TranslateAnimation(0, 0, 0, -150);
                animMoveUp.setDuration(500);
                animMoveUp.setStartOffset(100);
                animMoveUp.setFillAfter(true);
                mainLayout.startAnimation(animMoveUp);
            }
        }, 100);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SplashActivity", params);

        // When "abccccccc" is true, the delay becomes 12000 ms and the splash open ad is created,
        // guarded by isSplashAdInitialized so repeat launches don't create it again while that
        // flag stays true.
        if (AppSettings.instance.getBoolean(this, "abccccccc")) {
            splashDelay = 12000;

            if (!AppSettings.isSplashAdInitialized) {
                AppSettings.isSplashAdInitialized = true;
                new SplashOpenAds(MyApplication.getInstance(), this);
            }

        }
        loadAppData();


    }

    /**
     * Builds a centered, full-width, wrap-height dialog with a transparent window background so
     * only the layout's own drawing shows. Because it is not cancelable, back and outside taps
     * leave it open. Tapping the dialog body or the update button dismisses it and opens
     * updateUrl.
     */
    public static void showUpdateDialog(SplashActivity activity) {
        activity.updateDialog = new Dialog(activity);
        activity.updateDialog.setContentView(R.layout.dialog_common);

        activity.updateDialog.getWindow().setGravity(Gravity.CENTER);
        activity.updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        activity.updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        activity.updateDialog.setCancelable(false);
        activity.updateDialog.show();
        activity.updateDialog.findViewById(R.id.lytDialog).setOnClickListener((view) -> {
            activity.updateDialog.dismiss();
            activity.openExternalLink();
        });
        activity.updateDialog.findViewById(R.id.btnUpdateApp).setOnClickListener((view) -> {
            activity.updateDialog.dismiss();
            activity.openExternalLink();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SplashOpenAds.appOpenAd = null;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SplashActivity_destroy", params);
    }

    /**
     * Marks loading in AppState, posts a DataLoadTask on AppState.handler, builds a Retrofit
     * client with 5-minute timeouts, and stores the api and this activity in AppState. It then
     * sends the package name as a JSON body, optionally preloads the language-screen native ad,
     * and schedules delayedNavigation. Runs from onCreate and again from onActivityResult.
     */
    public final void loadAppData() {
        AppState.isLoading = true;
        AppState.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        AppState.firebaseAnalytics.logEvent("GETADSKEY_LOADDATA", params);
        DataLoadTask dataLoadTask = new DataLoadTask();
        AppState.dataLoadTask = dataLoadTask;
        AppState.handler.post(dataLoadTask);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient okHttpClient = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        AppState.api = retrofit.create(Api.class);

        AppState.activity = this;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("package_name", "com.zenneren.allformatplayer.allvideoplayerhd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as the raw request body with an application/json media type; the
        // response is handled by ApiCallback.
        RequestBody raw = RequestBody.create(MediaType.parse("application/json"), requestJson.toString());
        AppState.api.doGetAppList(raw).enqueue(new ApiCallback(this));

        // Preloads only when "abccccccc" is false, which is also the case where navigateNext opens
        // Loading_screen. useAlternateNativeAd equal to "yes" selects the alternate ad id.
        if (!AppSettings.instance.getBoolean(this, "abccccccc") && AppSettings.preloadLanguageAd.equals("yes")) {
            if (AppSettings.useAlternateNativeAd.equals("yes")) {
                Language_activity.loadNativeAd(AppSettings.alternateNativeAdId, this);
            } else {
                Language_activity.loadNativeAd(AppSettings.nativeAdId, this);
            }
        }
        handler = new Handler();
        delayedNavigation = new Runnable() {
            @Override
            public void run() {
                // The checks run in a fixed order: forced update, then splash ad, then plain
                // navigation. The update branch never navigates. The ad branch passes an empty
                // listener, so this branch itself never calls navigateNext. matches("yes") is true
                // only for the exact string "yes".
                if (AppSettings.forceUpdate.equals("yes")) {
                    SplashOpenAds.isShowingAd = true;
                    showUpdateDialog(SplashActivity.this);
                } else if (!SplashOpenAds.isFailedtoLoad && SplashOpenAds.isAdAvailable() && AppSettings.showSplashAd.matches("yes") && !AppSettings.skipSplashAd) {
                    SplashOpenAds.showAdIfAvailable1(SplashActivity.this, new SplashOpenAds.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {

                        }
                    });
                } else {
                    navigateNext(SplashActivity.this);
                }
            }
        };
        // For example, the step runs 2000 ms after this call normally, or 12000 ms when
        // "abccccccc" raised the delay.
        handler.postDelayed(delayedNavigation, splashDelay);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback keeps the step from running while the screen is hidden. The flag
        // is set even if the step already ran; in that case navigateNext's hasNavigated guard
        // stops a second navigation.
        if (handler != null && delayedNavigation != null) {
            pausedDuringSplash = true;
            handler.removeCallbacks(delayedNavigation);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SplashActivity_onPause", params);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The step is reposted with a fixed 3000 ms, not the time that was left. For example,
        // pausing 1 s into a 12000 ms delay makes the step run 3 s after resume.
        if (pausedDuringSplash && handler != null && delayedNavigation != null) {
            handler.postDelayed(delayedNavigation, 3000);
            pausedDuringSplash = false;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SplashActivity_onresume", params);
    }

    /**
     * Routing: when "abccccccc" is false it opens Loading_screen; when true with media access it
     * opens MainActivity; otherwise it opens Allow_permission_act. finish removes the splash
     * screen from the back stack.
     */
    public static void navigateNext(SplashActivity activity) {
        if (!hasNavigated) {
            hasNavigated = true;
            SplashOpenAds.isShowingAd = true;
            Intent intent;
            if (!AppSettings.getInstance(activity).getBoolean(activity, "abccccccc")) {
                intent = new Intent(activity, Loading_screen.class);
            } else if (AppSettings.hasMediaAccess(activity)) {
                intent = new Intent(activity, MainActivity.class);
            } else {
                intent = new Intent(activity, Allow_permission_act.class);
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Opens updateUrl with ACTION_VIEW. If starting that throws, for example when no app handles
     * the intent, it retries through a browser selector intent for the same URI.
     */
    public void openExternalLink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppSettings.updateUrl));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(AppSettings.updateUrl));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 reruns the whole load, which replaces handler and delayedNavigation and
        // schedules the step again.
        if (requestCode == 101) {
            loadAppData();
        }
    }

}
