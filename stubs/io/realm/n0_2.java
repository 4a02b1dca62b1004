/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * n0_2 is the renamed spelling of Realm that the repositories hold; it carries Realm's instance
 * members under their renamed names (Realm extends it). Every instance opened with a configuration
 * of the same name works on the same in-memory store. Writes run inside a write transaction
 * (i() ... G()), which one thread at a time holds.
 */
package io.realm;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class n0_2 {

    final RealmConfiguration configuration;
    final RealmStore store;

    n0_2(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    /** Renamed where(Class). */
    public <E extends a1_2> RealmQuery<E> W0(Class<E> modelClass) {
        return new RealmQuery<>(this, modelClass);
    }

    /** Renamed beginTransaction(): waits while another thread holds the write transaction. */
    public void i() {
        if (!configuration.allowWritesOnUiThread && Looper.getMainLooper() != null
                && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
    }

    /** Renamed commitTransaction(). */
    public void G() {
        checkInTransaction();
        store.writeLock.unlock();
    }

    void checkInTransaction() {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Renamed copyToRealmOrUpdate(E): stores the object by its primary key, returns the stored one. */
    public <E extends a1_2> E C0(E object) {
        checkInTransaction();
        return store.put(object);
    }

    /** Renamed copyToRealmOrUpdate(Iterable). */
    public <E extends a1_2> List<E> D0(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(C0(object));
        }
        return stored;
    }

    /** Renamed copyFromRealm(E): a detached copy that later writes to the realm do not change. */
    public <E extends a1_2> E w0(E object) {
        synchronized (store) {
            return RealmStore.copy(object);
        }
    }

    /** Renamed copyFromRealm(Iterable). */
    public <E extends a1_2> List<E> y0(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(w0(object));
        }
        return copies;
    }
}
