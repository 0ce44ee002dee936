package com.ralvelor.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ralvelor.stubs.QuranHosts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's and Android's part of a run under Robolectric, and no more: storage mounted with a
 * media folder, the stub hosts behind the app's own addresses, audio files the player can open,
 * and each activity or service built from the intent that the app itself sent.
 */
public class Device {
    private static QuranHosts hosts;
    private static final Map<ServiceController<? extends Service>, ActivityManager.RunningServiceInfo> running = new LinkedHashMap<>();

    /** Returns the app's media folder. */
    public static File prepare() throws Exception {
        ShadowEnvironment.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric keeps the folder that holds the external dirs from test to test: a new
        // device gets a card of its own.
        ShadowEnvironment.addExternalDir("sdcard" + System.nanoTime());
        if (hosts == null) {
            hosts = new QuranHosts();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        running.clear();
        return app().getExternalMediaDirs()[0];
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main thread's queued and delayed work for that long, giving background tasks time,
     * and destroys the services that have stopped themselves, as the system does.
     */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(2);
        }
        listRunning();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the app asks for a new screen, for at most a minute. */
    public static void idleUntilStarted() {
        for (int i = 0; i < 3000 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            idle(50);
            pause(20);
        }
    }

    /** Builds the screen that the app asked for last; the system's own permission requests are passed over. */
    public static Activity nextActivity() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        shadowOf(app()).clearNextStartedActivities();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    public static Service nextService() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedService();
        ServiceController<? extends Service> controller = Robolectric.buildService(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        running.put(controller, info);
        listRunning();
        return controller.get();
    }

    /** Lists the services built so far as running, but those that have stopped themselves, which are destroyed. */
    private static void listRunning() {
        running.keySet().removeIf(service -> {
            if (!shadowOf(service.get()).isStoppedBySelf()) {
                return false;
            }
            service.destroy();
            return true;
        });
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(new ArrayList<>(running.values()));
    }

    /** Launches StartQuran and runs the splash until it opens the next screen. */
    public static Activity start() throws ClassNotFoundException {
        Robolectric.buildActivity(StartQuran.class).setup();
        idle(5000);
        return nextActivity();
    }

    /** A first run from the launcher through the page download to the home screen. */
    public static MainActivityslide home() throws ClassNotFoundException {
        Activity screen = start();
        if (screen instanceof ActivityDownload) {
            nextService();
            idleUntilStarted();
            screen = nextActivity();
        }
        return (MainActivityslide) screen;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
