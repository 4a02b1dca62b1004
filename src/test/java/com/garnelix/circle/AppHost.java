package com.garnelix.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;

/**
 * The host's part of a start, as a phone does it: the stand-in server runs on this machine and the
 * app's DEBUG environment points at it; the launcher activity from the manifest is created, the main
 * looper runs, and each activity the app starts is created in turn.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the stand-in server and points the app's DEBUG environment at it. */
    public static void startServer() throws IOException {
        int port = StandInServer.start();
        System.setProperty("circle.debug.host", StandInServer.HOST);
        System.setProperty("circle.debug.port", String.valueOf(port));
    }

    /** Creates the manifest's launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Runs the main looper, creating each activity the app starts, until an activity of the given
     * class shows or the time is up; returns the activity showing last.
     */
    public static Activity runUntil(Activity current, Class<? extends Activity> expected, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
            if (expected != null && expected.isInstance(current) && !current.isFinishing()) {
                return current;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current;
    }

    /** Saves what the activity's window shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class for " + intent, e);
        }
    }
}
