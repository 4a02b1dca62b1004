package z6;

import android.os.Trace;

/**
 * Stands in for Firebase's trace helper FirebaseTrace (firebase-common 20.3 and later, which is
 * not served on Maven Central): opens and closes a named systrace section on the calling thread.
 */
public final class c_2 {
    private c_2() {
    }

    /** popTrace: ends the innermost open section */
    public static void a() {
        Trace.endSection();
    }

    /** pushTrace: opens a section with this name */
    public static void b(String name) {
        // Section names longer than 127 characters are refused, so they are cut.
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }
}
