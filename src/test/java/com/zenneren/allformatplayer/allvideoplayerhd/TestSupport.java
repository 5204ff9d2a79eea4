package com.zenneren.allformatplayer.allvideoplayerhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Helpers the tests share: the stub config server, the process lifecycle, the main looper. */
public final class TestSupport {
    public static final String PACKAGE = "com.zenneren.allformatplayer.allvideoplayerhd";

    private TestSupport() {
    }

    /** Starts the stub config server on the given settings JSON for this package; SplashActivity asks it. */
    public static ConfigServer startServer(String settingsJson) throws Exception {
        Path data = File.createTempFile("settings", ".json").toPath();
        Files.write(data, ("{\"" + PACKAGE + "\": " + settingsJson + "}").getBytes(StandardCharsets.UTF_8));
        ConfigServer server = new ConfigServer(0, data);
        server.start();
        SplashActivity.apiBaseUrl = server.getBaseUrl();
        return server;
    }

    /** The stub config server on the settings shipped in stubs/configserver/settings.json. */
    public static ConfigServer startShippedServer() throws Exception {
        ConfigServer server = new ConfigServer(0, new File("stubs/configserver/settings.json").toPath());
        server.start();
        SplashActivity.apiBaseUrl = server.getBaseUrl();
        return server;
    }

    /** The process lifecycle is one per JVM: starts it afresh for this test's application. */
    public static void startProcessLifecycle() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    public static void grantMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Runs the main looper (and lets real threads work) for the given time of the looper's clock. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, at most about ten seconds of real time. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** A player is released once its playback thread has ended. */
    public static boolean released(SimpleExoPlayer player) throws InterruptedException {
        return idleUntil(() -> !player.getPlaybackLooper().getThread().isAlive());
    }

    /** A finger down at xs[0], moved through the other xs in turn and lifted, all at height y. */
    public static void drag(View view, float y, float... xs) {
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            touch.onTouch(view, MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        touch.onTouch(view, MotionEvent.obtain(t, t + 10 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    /** Starts the provider under the authority and lists it as a documents provider, as a device does. */
    public static void documentsProvider(Class<? extends ContentProvider> provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = PACKAGE;
        info.name = provider.getName();
        Robolectric.buildContentProvider(provider).create(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(PACKAGE, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
