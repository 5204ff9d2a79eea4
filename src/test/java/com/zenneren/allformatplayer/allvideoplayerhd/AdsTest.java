/*
 * Checks the app's ad flows: the language screen's big or small native ad, the splash screen
 * preloading that ad while the config server supplies the interstitial unit, the home screen's
 * interstitial, main ad and bottom native ad, and the app-open ad on a return to the foreground.
 * Every ad setting, cached ad and showing flag is static, so reset() restores them before each
 * test. Unit ids are readable names so each assertion can tell which unit loaded.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static com.zenneren.allformatplayer.allvideoplayerhd.TestSupport.idle;
import static com.zenneren.allformatplayer.allvideoplayerhd.TestSupport.idleUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import appkit.support.ads.common.helpers.AdIds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.MyApplication;
import configserver.ConfigServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import utils.AdConfig;
import utils.AppSettings;

/** Native, interstitial and app-open ads through the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void reset() {
        // Dropping the cached store makes AppSettings.getInstance read the default preferences
        // again from this test's application context.
        AppSettings.instance.preferences = null;
        AppSettings.initialized = false;
        // An empty unit id, set later in several tests, makes that ad's load fail.
        AppSettings.nativeAdsEnabled = "yes";
        AppSettings.useBigNative = "yes";
        AppSettings.bigNativeAdId = "big_unit";
        AppSettings.smallNativeAdId = "small_unit";
        AppSettings.preloadLanguageAd = "no";
        AppSettings.useAlternateNativeAd = "no";
        AppSettings.interstitialAdId = "inter_unit";
        AppSettings.mainAdEnabled = "no";
        AppSettings.mainAdPending = false;
        AppSettings.bottomNativeEnabled = "no";
        AppSettings.exitNativeEnabled = "no";
        AppSettings.forceUpdate = "no";
        AppSettings.showSplashAd = "no";
        Language_activity.nativeAd = null;
        Language_activity.bigNativeFrame = null;
        Language_activity.smallNativeFrame = null;
        AdConfig.interstitialAd = null;
        AdConfig.isAdLoading = false;
        AdConfig.isAdShowing = false;
        AppOpenManagerNew.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = false;
        AdIds.openAdId = "app_open";
        MyApplication.app_open = false;
        SplashActivity.hasNavigated = false;
        TestSupport.grantMedia();
    }

    /**
     * Opens Language_activity as the splash flow does and runs it through create, start and
     * resume, then idles 100 ms so the ad load callbacks can run.
     */
    private static Language_activity language() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Language_activity.class).putExtra("from", "splash");
        Language_activity activity = Robolectric.buildActivity(Language_activity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Reads the headline of the NativeAdView placed first in the frame, which carries "Ad: " plus
     * the unit id in these tests; an empty frame makes the cast fail.
     */
    private static String headline(FrameLayout frame) {
        return ((TextView) ((NativeAdView) frame.getChildAt(0)).getHeadlineView()).getText().toString();
    }

    @Test
    public void languageScreenShowsBigNativeAdAndAClickDropsIt() throws Exception {
        // With useBigNative "yes" the big unit fills bigNativeFrame, bignative_rel shows,
        // ll_adstext is hidden and the small frame stays empty.
        Language_activity activity = language();
        assertEquals("Ad: big_unit", headline(Language_activity.bigNativeFrame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bignative_rel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_adstext).getVisibility());
        assertEquals(0, Language_activity.smallNativeFrame.getChildCount());

        ((NativeAdView) Language_activity.bigNativeFrame.getChildAt(0)).getCallToActionView().performClick();
        // Clicking the call to action drops the cached ad and raises isShowingAd, so no app-open
        // ad is shown on the way back.
        assertNull(Language_activity.nativeAd);
        assertTrue(AppOpenManagerNew.isShowingAd);
    }

    @Test
    public void smallNativeVariantAndEmptyAdUnitFails() throws Exception {
        AppSettings.useBigNative = "no";
        Language_activity activity = language();
        assertEquals("Ad: small_unit", headline(Language_activity.smallNativeFrame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.small_native_layout).getVisibility());
        assertEquals(0, Language_activity.bigNativeFrame.getChildCount());

        // The cached ad is cleared so the second screen loads again; with an empty small unit id
        // that load fails, nativeAd stays null and the new screen's small frame gets no child.
        Language_activity.nativeAd = null;
        AppSettings.smallNativeAdId = "";
        language();
        assertNull(Language_activity.nativeAd);
        assertEquals(0, Language_activity.smallNativeFrame.getChildCount());
    }

    @Test
    public void splashPreloadsTheLanguageAdAndServerSettingsLoadTheInterstitial() throws Exception {
        // Preloading uses its own unit, and the local interstitial id is empty, so an interstitial
        // can only load with the id the server sends under the key interstitialAdId.
        AppSettings.preloadLanguageAd = "yes";
        AppSettings.nativeAdId = "pre_unit";
        AppSettings.interstitialAdId = "";
        ConfigServer server = TestSupport.startServer("{\"interstitialAdId\": \"server_inter\"}");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Waits until both ads have loaded; the language screen opened next shows the
            // preloaded pre_unit ad instead of loading big_unit.
            assertTrue(idleUntil(() -> AdConfig.interstitialAd != null && Language_activity.nativeAd != null));
            assertEquals("server_inter", AdConfig.interstitialAd.getAdUnitId());
            language();
            assertEquals("Ad: pre_unit", headline(Language_activity.bigNativeFrame));
        } finally {
            server.stop();
        }
    }

    @Test
    public void homeLoadsTheInterstitialAndShowsTheMainAdOnce() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals("inter_unit", AdConfig.interstitialAd.getAdUnitId());

        // With the app initialized and a main ad enabled and pending, create() alone shows the
        // interstitial: both showing flags rise, the ad is consumed and the pending flag clears.
        AppSettings.initialized = true;
        AppSettings.mainAdEnabled = "yes";
        AppSettings.mainAdPending = true;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(AdConfig.isAdShowing && AppOpenManagerNew.isShowingAd);
        assertNull(AdConfig.interstitialAd);
        assertFalse(AppSettings.mainAdPending);
        idle(100);
        // Once the ad closes both flags drop; showMainAd passes finish as false, so home stays
        // open.
        assertFalse(AdConfig.isAdShowing || AppOpenManagerNew.isShowingAd);
        assertFalse(home.isFinishing());

        // A failed load leaves no ad; leaving through the interstitial then finishes at once.
        AppSettings.interstitialAdId = "";
        // A load with an empty unit fails, leaving interstitialAd null and isAdLoading false;
        // showInterstitial then finds no ad and finishes the activity without raising isAdShowing.
        AdConfig.initialize(first);
        idle(100);
        assertNull(AdConfig.interstitialAd);
        assertFalse(AdConfig.isAdLoading);
        AdConfig.showInterstitial(first);
        assertTrue(first.isFinishing());
        assertFalse(AdConfig.isAdShowing);
    }

    @Test
    public void homeBottomNativeAdFillsThePlaceholderOrHidesOnFailure() throws Exception {
        // Gives home the two HomeTest videos to list while its bottom ad loads.
        Robolectric.buildContentProvider(HomeTest.Media.class).create("media");
        AppSettings.bottomNativeEnabled = "yes";
        AppSettings.bottomNativeId = "bottom_unit";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout frame = home.findViewById(R.id.fl_adplaceholder);
        // On success the ad view lands in fl_adplaceholder, ads_bottom shows and lytTemp is
        // hidden.
        assertTrue(idleUntil(() -> frame.getChildCount() > 0));
        assertEquals("Ad: bottom_unit", headline(frame));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ads_bottom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lytTemp).getVisibility());

        // An empty bottom unit makes the load fail: lytTemp turns visible, ads_bottom is hidden
        // and the placeholder gets no child.
        AppSettings.bottomNativeId = "";
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> other.findViewById(R.id.lytTemp).getVisibility() == View.VISIBLE));
        idle(100);
        assertEquals(View.GONE, other.findViewById(R.id.ads_bottom).getVisibility());
        assertEquals(0, ((FrameLayout) other.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void returnToForegroundShowsTheFreshAppOpenAd() throws Exception {
        // The process lifecycle must be running for ProcessLifecycleOwner to follow activity
        // starts and stops; with app_open set, home's setup loads an app-open ad for the unit in
        // AdIds.openAdId.
        TestSupport.startProcessLifecycle();
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        MyApplication.app_open = true;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        AppOpenAd loaded = AppOpenManagerNew.appOpenAd;
        assertEquals("app_open", loaded.getAdUnitId());

        // A fresh ad is shown on the return to the foreground; once it is closed, the next one loads.
        home.pause().stop();
        // The one-second idle lets the process state drop to CREATED, which counts as background,
        // so the later restart is a return to the foreground.
        idle(1000);
        assertEquals(Lifecycle.State.CREATED, owner.getLifecycle().getCurrentState());
        home.restart().resume();
        // Showing the ad set its full-screen callback; after it closes a different ad object is
        // loaded and isShowingAd is down again.
        assertNotNull(loaded.fullScreenContentCallback);
        idle(100);
        AppOpenAd next = AppOpenManagerNew.appOpenAd;
        assertNotNull(next);
        assertNotSame(loaded, next);
        assertFalse(AppOpenManagerNew.isShowingAd);

        // With isShowingAd raised, the return keeps the fresh ad and does not show it.
        home.pause().stop();
        idle(1000);
        // Raised before the return, the flag makes the return skip showing: the fresh ad stays
        // cached with no callback set and the flag stays up.
        AppOpenManagerNew.isShowingAd = true;
        home.restart();
        idle(100);
        assertSame(next, AppOpenManagerNew.appOpenAd);
        assertNull(next.fullScreenContentCallback);
        assertTrue(AppOpenManagerNew.isShowingAd);
        home.pause().stop().destroy();
    }
}
