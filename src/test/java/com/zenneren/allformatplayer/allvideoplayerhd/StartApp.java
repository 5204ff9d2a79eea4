/*
 * Runs the app as a scripted walk through its screens. The stub config server is started first so
 * its address can be given to SplashActivity before the splash screen is built. Each screen is set
 * up and the main looper is advanced until it starts another activity. The screen's visible texts
 * are then printed, and the next screen is built from the started intent. The walk ends after ten
 * screens, or when a screen starts nothing or its intent names no component. The server is stopped
 * at the end.
 */
package com.zenneren.allformatplayer.allvideoplayerhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;

import configserver.ConfigServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: the stub config server, then the manifest's launcher
 * activity with its Application; the main looper runs and each screen that shows is printed with
 * its visible texts. -Donboarded=true starts as a user who finished onboarding and granted media.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ConfigServer server = new ConfigServer(0, Paths.get("stubs/configserver/settings.json"));
        server.start();
        SplashActivity.apiBaseUrl = server.getBaseUrl();
        // The process lifecycle initializer provider is created by hand, so code that observes the
        // process lifecycle has an owner.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // With -Donboarded=true the onboarding flag is stored and the media and storage
        // permissions are granted before the splash screen starts.
        if (Boolean.getBoolean("onboarded")) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("abccccccc", true).commit();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; screen != null && i < 10; i++) {
            Intent next = null;
            // Each screen gets up to 300 rounds of 100 ms of looper time, 30 s in all; the 5 ms
            // real sleep gives the server thread time to answer between rounds.
            for (int t = 0; next == null && t < 300; t++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            print(screen);
            // The next screen is built with the started intent itself, so its extras reach it.
            screen = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // The newest dialog is added only while it is showing, so a dismissed dialog is not
        // printed again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole and only texts a user could see are printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
