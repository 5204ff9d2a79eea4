/*
 * Robolectric tests drive the onboarding screens one after another: the continue screen, the
 * language list and the media permission screen. Each test taps views or presses back, then checks
 * which activity was started by reading the class name with started. setUp resets static settings
 * and ad state and turns big native ads on with a unit id, so the language screen's ad behaviour
 * is the same in every test. Preferences are read from the app's default shared preferences, where
 * the language screen stores its choice.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Allow_permission_act;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Loading_screen;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.AppSettings;

/** Continue screen, language choice, media permission screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics live beyond one test, so the cached preferences, the cached native ad and
        // the ad switches are put back before each test and one test's choices do not leak into
        // the next.
        AppSettings.instance.preferences = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Language_activity.nativeAd = null;
        AppSettings.nativeAdsEnabled = "yes";
        AppSettings.useBigNative = "yes";
        AppSettings.bigNativeAdId = "big-unit";
    }

    /**
     * Builds the language screen through its full setup with the "from" extra; the tests pass
     * "splash" for the onboarding flow and "setting" for the flow opened from settings, which
     * behave differently on back and for ads.
     */
    private Language_activity language(String from) {
        return Robolectric.buildActivity(Language_activity.class,
                new Intent(app, Language_activity.class).putExtra("from", from)).setup().get();
    }

    /**
     * Gives the class name of an intent's target, or null when no intent was started or it names
     * no component, so one assertEquals checks the target and assertNull checks that nothing
     * opened.
     */
    private static String started(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void continueScreenPlaysAnimationThenOpensLanguage() throws Exception {
        // The continue text opens an https link as an ACTION_VIEW intent; the animation tap starts
        // nothing at first, plays the animation, and only after the screen finishes does it open
        // the language screen with from=splash.
        Loading_screen screen = Robolectric.buildActivity(Loading_screen.class).setup().get();
        screen.findViewById(R.id.continuw_txt).performClick();
        Intent browser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));

        screen.findViewById(R.id.continue_animation1).performClick();
        assertNull(TestSupport.nextStarted());
        assertTrue(screen.animationView.isAnimating());
        assertEquals(View.VISIBLE, screen.animationView.getVisibility());
        assertTrue(TestSupport.idleUntil(screen::isFinishing));
        Intent next = TestSupport.nextStarted();
        assertEquals(Language_activity.class.getName(), started(next));
        assertEquals("splash", next.getStringExtra("from"));

        // Back does the same as the tap; with no browser the link toasts instead of crashing.
        Loading_screen again = Robolectric.buildActivity(Loading_screen.class).setup().get();
        // With checkActivities on, Robolectric fails to start intents that resolve to no activity,
        // so the link tap finds no browser and the screen shows its toast instead.
        shadowOf(app).checkActivities(true);
        again.findViewById(R.id.continuw_txt).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("web browser"));
        again.onBackPressed();
        assertTrue(TestSupport.idleUntil(again::isFinishing));
        assertEquals(Language_activity.class.getName(), started(TestSupport.nextStarted()));
    }

    @Test
    public void languageChoiceAppliesSavesAndMovesOn() throws Exception {
        // A phone-sized screen gives the list room to lay out its rows, so the view holder for
        // position 2 exists and its flag can be checked.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        Language_activity screen = language("splash");
        RecyclerView list = screen.findViewById(R.id.rv_language);
        // Twelve languages are listed, and position 2 carries the Hindi flag, which the later
        // index and locale checks rely on.
        assertEquals(12, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        ImageView flag = row.itemView.findViewById(R.id.ivProfile);
        assertEquals(R.drawable.ic_hindi, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Pressing next before anything is chosen only toasts the select-language text and starts
        // nothing.
        screen.nextButton.performClick();
        assertEquals(app.getString(R.string.select_language), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());

        // Choosing a row switches next to its enabled icon; after 200 ms of idling the big native
        // ad view has been added to its frame.
        row.itemView.performClick();
        assertEquals(R.drawable.ic_next_enable, shadowOf(screen.nextButton.getDrawable()).getCreatedFromResId());
        TestSupport.idle(200);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.big_native_frame)).getChildCount());
        screen.nextButton.performClick();
        // Next applies the "hi" locale, stores index 2 under player_language_index and sets the
        // abccccccc flag; the cached preferences are cleared first so getBoolean reads the stored
        // value, not a cached one.
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(2, prefs.getInt("player_language_index", -1));
        AppSettings.instance.preferences = null;
        assertTrue(AppSettings.instance.getBoolean(app, "abccccccc"));
        assertEquals("Hindi " + app.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Allow_permission_act.class.getName(), started(TestSupport.nextStarted()));

        // The saved choice comes back; with media access next goes home.
        TestSupport.grantMedia();
        Language_activity back = language("splash");
        // The reopened screen selects the stored index 2 again.
        assertEquals(2, back.selectedIndex);
        back.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), started(TestSupport.nextStarted()));
    }

    @Test
    public void languageBackPicksFirstOrOnlyFinishesFromSettings() throws Exception {
        // The device locale is French, yet backing out of the splash flow without a choice stores
        // index 0 and applies "en", so the first entry is taken rather than the device language.
        RuntimeEnvironment.setQualifiers("fr");
        Language_activity fromSplash = language("splash");
        TestSupport.idle(200);
        fromSplash.onBackPressed();
        assertEquals(0, prefs.getInt("player_language_index", -1));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Allow_permission_act.class.getName(), started(TestSupport.nextStarted()));

        // Preferences are cleared so the settings case can show that back stores no index at all.
        prefs.edit().clear().commit();
        ActivityController<Language_activity> setting = Robolectric.buildActivity(Language_activity.class,
                new Intent(app, Language_activity.class).putExtra("from", "setting")).setup();
        Language_activity fromSetting = setting.get();
        TestSupport.idle(200);
        // Opened from settings, no ad view is added, and the static ad is null after idling.
        assertEquals(0, ((ViewGroup) fromSetting.findViewById(R.id.big_native_frame)).getChildCount());
        assertNull(Language_activity.nativeAd); // the cached ad is dropped, none requested
        fromSetting.onBackPressed();
        // Back from settings only finishes the screen, starting nothing and saving nothing.
        assertTrue(fromSetting.isFinishing());
        assertNull(TestSupport.nextStarted());
        assertFalse(prefs.contains("player_language_index"));
        // the finished screen's views are let go
        setting.pause().stop().destroy();
        // After destroy, the static references to the ad frame and text layout are null.
        assertNull(Language_activity.bigNativeFrame);
        assertNull(Language_activity.adsTextLayout);
    }

    @Test
    public void permissionScreenRequestsThenOpensHomeOnlyWhenGranted() throws Exception {
        // The allow button requests permissions with request code 1011.
        Allow_permission_act screen = Robolectric.buildActivity(Allow_permission_act.class).setup().get();
        screen.findViewById(R.id.btn_allow).performClick();
        TestSupport.nextStarted();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(1011, shadowOf(screen).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED; with both denied the screen stays open and
        // starts nothing.
        int[] denied = {-1, -1};
        screen.onRequestPermissionsResult(1011, asked, denied);
        assertFalse(screen.isFinishing());
        assertNull(TestSupport.nextStarted());

        // The permissions are granted on the shadow before the result is reported, so the screen's
        // own permission check passes as well; 0 is PERMISSION_GRANTED, and the screen then opens
        // MainActivity and finishes.
        shadowOf(screen).grantPermissions(asked);
        screen.onRequestPermissionsResult(1011, asked, new int[]{0, 0});
        assertEquals(MainActivity.class.getName(), started(TestSupport.nextStarted()));
        assertTrue(screen.isFinishing());

        // Below 33 it asks for the storage permissions its own check needs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            Allow_permission_act old = Robolectric.buildActivity(Allow_permission_act.class).setup().get();
            old.findViewById(R.id.btn_allow).performClick();
            TestSupport.nextStarted();
            String[] legacy = shadowOf(old).getLastRequestedPermission().requestedPermissions;
            shadowOf(old).grantPermissions(legacy);
            old.onRequestPermissionsResult(1011, legacy, new int[]{0, 0});
            assertEquals(MainActivity.class.getName(), started(TestSupport.nextStarted()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
