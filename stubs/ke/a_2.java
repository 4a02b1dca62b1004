package ke;

import logging.Logger2;

import timber.log.Timber;

/**
 * Alias of timber.log.Timber under its renamed name: e(tag) is tag(tag), d(tree) is plant(tree),
 * a(message) logs an error; c_2 is Timber.Tree. Tagged logging goes through the facade logging.Logger2.
 */
public final class a_2 {
    private a_2() {
    }

    public static Logger2.Tagged e(String tag) {
        return Logger2.tag(tag);
    }

    public static void d(c_2 tree) {
        Timber.plant(tree);
    }

    public static void a(String message, Object... args) {
        Timber.e(message, args);
    }

    /** Timber.Tree. */
    public abstract static class c_2 extends Timber.Tree {
    }
}
