/*
 * Stand-in for the Realm database library (io.realm), whose served artifact needs Android native
 * code that does not load on the JVM: a small in-memory Realm that stores the app's models.
 * Attributes a migration gives to a field it adds.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
