/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * A failure inside the database engine.
 */
package io.realm.exceptions;

public class RealmError extends Error {

    public RealmError(String message) {
        super(message);
    }
}
