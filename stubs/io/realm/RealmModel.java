/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * Marks a class whose objects can be stored.
 */
package io.realm;

public interface RealmModel extends a1_2 {
}
