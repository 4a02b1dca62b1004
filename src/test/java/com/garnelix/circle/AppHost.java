package com.garnelix.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInServer;

/**
 * The host's part of a start, as a phone does it: the stand-in server runs on this machine and the
 * app's DEBUG environment points at it; the launcher activity from the manifest is created, the main
 * looper runs, and each activity and service the app starts is created in turn.
 */
public final class AppHost {
    private static final Map<String, Service> services = new HashMap<>();
    private static final Set<String> bindable = new HashSet<>();
    private static final Set<ServiceConnection> connections = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
    private static String browserEmail;
    private static String browserPassword;
    /** The last page the phone's browser opened (its redirect back into the app has been handed on). */
    public static volatile Uri lastPage;
    private static int startId;

    private AppHost() {
    }

    /** Starts the stand-in server and points the app's DEBUG environment at it. */
    public static void startServer() throws IOException {
        browserSignIn(null, null);
        int port = StandInServer.start();
        System.setProperty("circle.debug.host", StandInServer.HOST);
        System.setProperty("circle.debug.port", String.valueOf(port));
    }

    /**
     * What a phone has and Robolectric leaves out: a device id, a microphone, the Android key store,
     * and trust in its cameras' nodes' certificate (the stand-in's).
     */
    public static void phone(Application app) throws GeneralSecurityException, IOException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1f07b2d486");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // its shared storage (Pictures and the other public folders) is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a new sandbox brings its own classes: the provider is registered afresh
        Security.removeProvider(KeyStoreProvider.NAME);
        Security.addProvider(new KeyStoreProvider());
        KeyStore nodes = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream(StandInServer.NODE_KEYSTORE)) {
            nodes.load(in, StandInServer.NODE_KEYSTORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(nodes);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        media();
    }

    /**
     * The phone's media side: an H.264 decoder (each frame it takes comes out as one picture for the
     * surface), the microphone, and the media store that saved pictures and videos go to.
     */
    private static void media() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1920 * 1080, 64,
                (in, out) -> in.position(in.limit())));
        MediaStoreProvider.items.clear();
        MediaStoreProvider.written.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Microphone.read.set(0);
        ShadowAudioRecord.setSource(new Microphone());
    }

    /** The phone's microphone: it hears a 440 Hz tone and counts the samples that the app reads. */
    public static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        public static final AtomicLong read = new AtomicLong();

        @Override
        public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
            long start = read.getAndAdd(size);
            for (int i = 0; i < size; i++) {
                audio[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (start + i) / 16000));
            }
            return size;
        }

        /** The phone's audio system: the recorder's position moved on by a period (its periodic notification). */
        public static void period(AudioRecord recorder) throws ReflectiveOperationException {
            Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
            post.setAccessible(true);
            // AudioRecord.NATIVE_EVENT_NEW_POS
            post.invoke(null, new WeakReference<>(recorder), 3, 0, 0, null);
        }
    }

    /** The phone's media store: takes an insert and keeps the bytes written to the item. */
    public static final class MediaStoreProvider extends ContentProvider {
        private static final Map<Uri, ContentValues> items = new LinkedHashMap<>();
        private static final Map<Uri, ByteArrayOutputStream> written = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            synchronized (items) {
                Uri item = ContentUris.withAppendedId(uri, items.size() + 1);
                items.put(item, new ContentValues(values));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                written.put(item, bytes);
                shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> bytes);
                return item;
            }
        }

        /** The bytes written to each item, under its display name. */
        public static Map<String, byte[]> saved() {
            Map<String, byte[]> saved = new LinkedHashMap<>();
            synchronized (items) {
                for (Map.Entry<Uri, ContentValues> item : items.entrySet()) {
                    saved.put(item.getValue().getAsString(MediaStore.MediaColumns.DISPLAY_NAME), written.get(item.getKey()).toByteArray());
                }
            }
            return saved;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            synchronized (items) {
                return items.containsKey(uri) ? items.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's renderer: a TextureView on show gets its surface, as its first draw gives it on a phone. */
    private static void surfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (texture.isAttachedToWindow() && texture.getSurfaceTexture() == null) {
                texture.setSurfaceTexture(new SurfaceTexture(false));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The phone's "AndroidKeyStore": keys it generates are kept in memory under their alias. */
    private static final class KeyStoreProvider extends Provider {
        static final String NAME = "AndroidKeyStore";
        private static final Map<String, Key> keys = new HashMap<>();

        KeyStoreProvider() {
            super(NAME, "1.0", "in-memory Android key store");
            putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }

        static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int size, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                synchronized (keys) {
                    keys.put(alias, key);
                }
                return key;
            }
        }

        static final class Store extends KeyStoreSpi {
            @Override
            public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
                Key key = engineGetKey(alias, null);
                return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
            }

            @Override
            public Key engineGetKey(String alias, char[] password) {
                synchronized (keys) {
                    return keys.get(alias);
                }
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return engineGetKey(alias, null) != null;
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return engineContainsAlias(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                synchronized (keys) {
                    return Collections.enumeration(new ArrayList<>(keys.keySet()));
                }
            }

            @Override
            public int engineSize() {
                synchronized (keys) {
                    return keys.size();
                }
            }

            @Override
            public void engineDeleteEntry(String alias) {
                synchronized (keys) {
                    keys.remove(alias);
                }
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }
        }
    }

    /** Creates the manifest's launcher activity. */
    public static Activity launch() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // frames come as the clock moves, as on a phone
        ShadowChoreographer.setPaused(true);
        bindableServices(app);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Robolectric hands a null binder to bindService: as a phone does, the manifest's services that
     * hand out a binder are created and bindService gets that binder.
     */
    private static void bindableServices(Application app) throws PackageManager.NameNotFoundException {
        services.clear();
        lastPage = null;
        activities.clear();
        bindable.clear();
        connections.clear();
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
                bindable.add(info.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            } else {
                // started only: created again when the app starts it
                service.onDestroy();
                services.remove(info.name);
            }
        }
    }

    /**
     * Hands each service the app started its start command. Robolectric lists a bind as a start
     * too, and a phone starts nothing on a bind: for each new bind, the last listed start of a
     * bindable service is dropped (the app binds after it starts).
     */
    private static void startServices(Application app) {
        int binds = 0;
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connections.add(connection)) {
                binds++;
            }
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // one that names no service of this app (another app's, such as Play services) starts nothing here
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                started.add(intent);
            }
        }
        for (int i = started.size() - 1; i >= 0 && binds > 0; i--) {
            if (bindable.contains(started.get(i).getComponent().getClassName())) {
                started.remove(i);
                binds--;
            }
        }
        for (Intent start : started) {
            service(start).onStartCommand(start, 0, ++startId);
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
        return run(current, showing -> expected != null && expected.isInstance(showing) && !showing.isFinishing(), timeoutMs);
    }

    /** Runs the main looper as runUntil does until the condition holds or the time is up; returns the activity showing last. */
    public static Activity runUntilHolds(Activity current, BooleanSupplier condition, long timeoutMs) {
        return run(current, showing -> condition.getAsBoolean(), timeoutMs);
    }

    private static Activity run(Activity current, Predicate<Activity> done, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // the main looper's clock moves on as a phone's does
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (current != null) {
                surfaces(current.getWindow().getDecorView());
            }
            startServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity started = start(next);
                current = started != null ? started : current;
            }
            if (done.test(current)) {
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

    /**
     * Runs the main looper in step with the clock on the activity, as runUntil does, and draws its
     * window after each step as a phone draws a frame: the window's scroll listeners hear of a
     * scroll, a view that scrolls smoothly moves on, a TextureView gets its surface. Robolectric's
     * windows are never drawn.
     */
    public static void runFrames(Activity activity, long timeoutMs) {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        long last = System.currentTimeMillis();
        long deadline = last + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            startServices(RuntimeEnvironment.getApplication());
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(window.getViewTreeObserver(), "dispatchOnScrollChanged");
            surfaces(window);
            window.draw(frame);
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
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

    /**
     * Creates the intent's activity, or hands the intent to the one already running where the
     * manifest says singleTask; a web address goes to the browser.
     */
    private static Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                browse(uri);
                return null;
            }
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, target.activityInfo.name);
        }
        ActivityController<? extends Activity> running = activities.get(intent.getComponent().getClassName());
        if (running != null && !running.get().isFinishing() && !running.get().isDestroyed()) {
            try {
                if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    return running.newIntent(intent).get();
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // an activity that finishes while it is created goes no further, as on a phone
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // a service started while the activity is created gets its start before a bind's connection
            startServices(app);
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            activities.put(type.getName(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class for " + intent, e);
        }
    }

    /**
     * Logs in as a user does: Welcome's login button, the dialog's OK, the browser signing in with
     * the e-mail and password; runs until the expected screen shows and returns the screen showing.
     */
    public static Activity signIn(String email, String password, Class<? extends Activity> expected) throws Exception {
        Activity welcome = runUntil(launch(), WelcomeActivity.class, 15000);
        browserSignIn(email, password);
        Dialog before = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.btn_login).performClick();
        runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return runUntil(welcome, expected, 20000);
    }

    /** The e-mail and password the browser signs in with, or null to leave the sign-in page open. */
    public static void browserSignIn(String email, String password) {
        browserEmail = email;
        browserPassword = password;
    }

    /**
     * The phone's browser: opens the page and, signed in with the given e-mail and password, follows
     * the service's redirect back into the app.
     */
    private static void browse(Uri page) {
        if (browserEmail == null) {
            return;
        }
        try {
            Uri signIn = page.buildUpon().appendQueryParameter("email", browserEmail)
                    .appendQueryParameter("password", browserPassword).build();
            HttpURLConnection connection = (HttpURLConnection) new URL(signIn.toString()).openConnection();
            connection.setInstanceFollowRedirects(false);
            String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
            connection.disconnect();
            if (location != null && !location.startsWith("http")) {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE));
            }
            lastPage = page;
        } catch (IOException e) {
            throw new IllegalStateException("The browser could not open " + page, e);
        }
    }
}
