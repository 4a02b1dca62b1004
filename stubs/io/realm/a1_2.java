/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * a1_2 is the renamed spelling of RealmModel that the repositories use as their type bound.
 */
package io.realm;

public interface a1_2 {
}
