/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * Opens realms: Realm.init, the default configuration and the default instance.
 */
package io.realm;

import android.content.Context;

public class Realm extends n0_2 {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Renamed setDefaultConfiguration(RealmConfiguration). */
    public static synchronized void V0(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** Renamed getDefaultConfiguration(). */
    public static synchronized RealmConfiguration L0() {
        return defaultConfiguration;
    }

    /** Renamed getDefaultInstance(): opens the default configuration's realm, migrating it if needed. */
    public static Realm M0() {
        RealmConfiguration configuration = L0();
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first.");
        }
        return new Realm(configuration);
    }

    /** Renamed deleteRealm(RealmConfiguration): drops the realm's data; false when there was none. */
    public static boolean Q(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }
}
