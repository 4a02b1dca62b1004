package d.a;

import android.util.Log;

import timber.log.Timber;

/**
 * timber.log.Timber under the renamed name of an older build: a(tag) is tag(tag), and on the tree
 * b logs debug, c info and e warnings.
 */
public final class a_2 {
    private a_2() {
    }

    public static Tree a(String tag) {
        return new Tree(tag);
    }

    public static class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        public void b(String message, Object... args) {
            Timber.tag(tag).log(Log.DEBUG, message, args);
        }

        public void c(String message, Object... args) {
            Timber.tag(tag).log(Log.INFO, message, args);
        }

        public void e(String message, Object... args) {
            Timber.tag(tag).log(Log.WARN, message, args);
        }
    }
}
