package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

/**
 * App-wide settings: the default SharedPreferences store (onboarding flag, language index), the
 * runtime flags of the start and ad flow, and the remote settings the config server sends. The
 * server's JSON keys are the names of the public static String fields below.
 */
public class AppSettings {
    public static AppSettings instance = new AppSettings();
    public SharedPreferences preferences;

    public static boolean initialized;
    public static boolean splashCompleted;
    public static boolean skipSplashAd;
    public static boolean isSplashAdInitialized;
    public static boolean mainAdPending;
    public static int savedIndex;

    public static String forceUpdate = "no";
    public static String updateUrl = "";
    public static String showSplashAd = "no";
    public static String preloadLanguageAd = "no";
    public static String useAlternateNativeAd = "no";
    public static String nativeAdId = "";
    public static String alternateNativeAdId = "";
    public static String useBigNative = "no";
    public static String nativeAdsEnabled = "no";
    public static String bigNativeAdId = "";
    public static String smallNativeAdId = "";
    public static String mainAdEnabled = "no";
    public static String exitNativeEnabled = "no";
    public static String exitNativeId = "";
    public static String bottomNativeEnabled = "no";
    public static String bottomNativeId = "";
    public static String interstitialAdId = "";

    public static AppSettings getInstance(Context context) {
        if (instance.preferences == null) {
            instance.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return instance;
    }

    public boolean getBoolean(Context context, String key) {
        return getInstance(context).preferences.getBoolean(key, false);
    }

    public void saveInt(Context context, String key, int value) {
        getInstance(context).preferences.edit().putInt(key, value).apply();
    }

    /**
     * Same rule as MainActivity.checkMediaPermissions: image and video access on 33+, read and
     * write storage below.
     */
    public static boolean hasMediaAccess(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    // Ads are requested only while a network connection is active.
    public static boolean canShowAds(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
