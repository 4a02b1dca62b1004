/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * The realm's storage could not be opened.
 */
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {

    public RealmFileException(String message) {
        super(message);
    }
}
