package com.garnelix.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The host's part of a start, as a phone does it: the stand-in server runs on this machine and the
 * app's DEBUG environment points at it; the launcher activity from the manifest is created, the main
 * looper runs, and each activity and service the app starts is created in turn.
 */
public final class AppHost {
    private static final Map<String, Service> services = new HashMap<>();
    private static int startId;

    private AppHost() {
    }

    /** Starts the stand-in server and points the app's DEBUG environment at it. */
    public static void startServer() throws IOException {
        int port = StandInServer.start();
        System.setProperty("circle.debug.host", StandInServer.HOST);
        System.setProperty("circle.debug.port", String.valueOf(port));
    }

    /** Creates the manifest's launcher activity. */
    public static Activity launch() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        bindableServices(app);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Robolectric hands a null binder to bindService: as a phone does, the manifest's services that
     * hand out a binder are created and bindService gets that binder.
     */
    private static void bindableServices(Application app) throws PackageManager.NameNotFoundException {
        services.clear();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if ("android.permission.BIND_JOB_SERVICE".equals(info.permission)) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, info.name);
            Service service = service(intent);
            IBinder binder;
            try {
                binder = service.onBind(intent);
            } catch (RuntimeException notBindable) {
                binder = null;
            }
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            } else {
                // started only: created again when the app starts it
                service.onDestroy();
                services.remove(info.name);
            }
        }
    }

    /** The running service of the intent's component, created on first use. */
    private static Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No service class for " + intent, e);
            }
            services.put(name, service);
        }
        return service;
    }

    /**
     * Runs the main looper in step with the clock, creating each activity the app starts, until an activity of the given
     * class shows or the time is up; returns the activity showing last.
     */
    public static Activity runUntil(Activity current, Class<? extends Activity> expected, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // the main looper's clock moves on as a phone's does
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service(started).onStartCommand(started, 0, ++startId);
            }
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
