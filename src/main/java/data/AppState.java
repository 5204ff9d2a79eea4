/*
 * Static fields shared by the splash and DataLoadTask. The handler uses the main looper, so
 * DataLoadTask's 100 ms re-checks and settings writes run on the main thread. isDataLoaded is set
 * only when settings actually arrived.
 */
package data;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Onliegetdata.Api;

/**
 * State of the settings load started by the splash.
 */
public class AppState {
    public static boolean isDataLoaded;
    public static boolean isLoading;
    public static FirebaseAnalytics firebaseAnalytics;
    public static DataLoadTask dataLoadTask;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Api api;
    public static SplashActivity activity;
}
