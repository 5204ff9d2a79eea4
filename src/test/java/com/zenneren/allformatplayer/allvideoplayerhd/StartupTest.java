/*
 * Robolectric tests that run SplashActivity against a local ConfigServer, started per test on a
 * settings JSON, and check where the splash goes next. The splash is forced update,
 * Loading_screen, Allow_permission_act or MainActivity, depending on the loaded settings, the
 * onboarding flag and the granted media permissions. reset() puts back the static fields the
 * splash reads and writes, so each test starts from the same defaults. startSplash() must come
 * before next(): it stops 100 ms short of the splash delay, and next() runs the looper past it and
 * returns the screen that was started.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static com.zenneren.allformatplayer.allvideoplayerhd.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import appkit.support.ads.common.helpers.AdIds;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.*;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.SplashOpenAds;

import configserver.ConfigServer;

import data.ApiCallback;
import data.AppState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.AdConfig;
import utils.AppSettings;

/** The splash loads the settings, then shows the forced update or goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Stopped in stop() after each test so its port and thread don't outlive the test.
     */
    private ConfigServer server;
    /**
     * The last splash built by startSplash(), kept so a test can call navigateNext on it again.
     */
    private SplashActivity splash;

    @Before
    public void reset() {
        AppSettings.instance.preferences = null;
        AppSettings.initialized = false;
        AppSettings.isSplashAdInitialized = false;
        AppSettings.forceUpdate = "no";
        AppSettings.showSplashAd = "no";
        AppSettings.preloadLanguageAd = "no";
        // The first test's server sets this to "open_t1", so it is set back before every test.
        AdIds.openAdId = "app_open";
        AdConfig.interstitialAd = null;
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isFailedtoLoad = false;
        // The splash-ad test sees this become 12000, so every test restarts from 2000.
        SplashActivity.splashDelay = 2000;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the splash, waits (in real time) for the server's answer, then runs the looper to just before the delay. */
    private void startSplash() throws Exception {
        long start = SystemClock.uptimeMillis();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10_000;
        // The settings load runs on a real thread, so this waits on the wall clock (up to 10 s)
        // for either a result or a failure, not on the looper's clock.
        while (ApiCallback.settings == null && !ApiCallback.failed && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Idles up to 100 ms before the delay measured from the build. With a 2000 ms delay and
        // 300 ms already spent, it idles 1600 ms, in 50 ms steps that can overshoot by under 50 ms
        // and so still stop short of 2000.
        idle(start + SplashActivity.splashDelay - 100 - SystemClock.uptimeMillis());
        assertNull("goes on only after the splash delay", nextStarted());
    }

    private String next() throws Exception {
        // 200 more looper milliseconds take the clock from about 1900 to 2100 ms, past the delay,
        // so the splash has started its next screen.
        idle(200);
        Intent intent = nextStarted();
        return intent.getComponent().getClassName();
    }

    private static void onboard() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("abccccccc", true).commit();
    }

    @Test
    public void splashLoadsSettingsThenGoesToTheScreenForTheUser() throws Exception {
        server = startServer("{\"nativeAdId\": \"native_t1\", \"openAdId\": \"open_t1\"}");
        startSplash();
        assertTrue(AppSettings.initialized);
        assertEquals("native_t1", AppSettings.nativeAdId);
        assertEquals("open_t1", AdIds.openAdId);
        assertEquals(Loading_screen.class.getName(), next());
        // navigateNext goes on only once (hasNavigated)
        SplashActivity.navigateNext(splash);
        // next() already took the started intent, so null here shows the second navigateNext
        // started nothing.
        assertNull(nextStarted());

        // With the onboarding flag set, the same server's settings route to the permission screen;
        // once media access is granted, they route to MainActivity.
        onboard();
        startSplash();
        assertEquals(Allow_permission_act.class.getName(), next());
        grantMedia();
        startSplash();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void forcedUpdateShowsDialogWhoseButtonOpensUpdateUrl() throws Exception {
        server = startServer("{\"forceUpdate\": \"yes\", \"updateUrl\": \"https://example.org/t1-update\"}");
        startSplash();
        // Past the delay the splash shows the update dialog instead of going on.
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull("no screen behind the update dialog", nextStarted());
        dialog.findViewById(R.id.btnUpdateApp).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/t1-update", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedSettingsLoadStopsAndSplashStillGoesOn() throws Exception {
        Path data = File.createTempFile("other", ".json").toPath();
        Files.write(data, "{\"other.package\": {\"forceUpdate\": \"yes\"}}".getBytes());
        // The data has an entry only for another package, so the first run gets the error status
        // the loop comment names.
        server = new ConfigServer(0, data);
        server.start();
        SplashActivity.apiBaseUrl = server.getBaseUrl();
        // first an unknown package (error status), then the stopped server (connection refused)
        for (int i = 0; i < 2; i++, server.stop()) {
            startSplash();
            assertTrue(ApiCallback.failed);
            // On failure the load task must be neither pending nor marked loading, settings stay
            // uninitialized and forceUpdate keeps its reset value "no".
            assertFalse("DataLoadTask stops re-posting", AppState.handler.hasCallbacks(AppState.dataLoadTask));
            assertFalse(AppState.isLoading);
            assertFalse(AppSettings.initialized);
            assertEquals("no", AppSettings.forceUpdate);
            assertEquals(Loading_screen.class.getName(), next());
        }
    }

    @Test
    public void onboardedUserSeesSplashAdAndGoesOnWhenItIsDismissed() throws Exception {
        server = startServer("{\"showSplashAd\": \"yes\"}");
        // A fresh process lifecycle for this test's application, for the app-open ad path.
        startProcessLifecycle();
        onboard();
        grantMedia();
        startSplash();
        // startSplash reads splashDelay after the activity is up, so it idles to 11900 ms of this
        // lengthened delay.
        assertEquals(12000, SplashActivity.splashDelay);
        assertNotNull("the app-open ad loaded", SplashOpenAds.appOpenAd);
        assertEquals(MainActivity.class.getName(), next());
        // The ad reports shown at once and dismissed later on the main looper; the dismissal is
        // what lets the splash go on to MainActivity.
        assertNull("the ad was shown and dismissed", SplashOpenAds.appOpenAd);
    }
}
