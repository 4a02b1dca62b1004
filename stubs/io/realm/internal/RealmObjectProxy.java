/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * Realm's generated proxy subclasses implement this; the in-memory store keeps plain model objects,
 * so none of them is a proxy. i() is the renamed spelling of realm$injectObjectContext().
 */
package io.realm.internal;

public interface RealmObjectProxy {

    void i();

    void realm$injectObjectContext();
}
