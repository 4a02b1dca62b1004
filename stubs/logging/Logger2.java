/*
 * Each of the six static factories returns a new Tagged, and each Tagged method passes a level, an
 * optional throwable, the message and its arguments to Timber.tag(tag).log, which sends them to
 * the planted trees. The static log and error call Timber with no tag. DefaultConfigProvider
 * prints lines to android.util.Log, using a fixed fallback tag when there is none.
 */
package logging;

import android.util.Log;

import timber.log.Timber;

/**
 * The app's logging facade on Timber (timber.log.Timber), written once for all the spellings the code
 * uses (ke.Logger2, log.Logger2, logger.Logger2, app.logging.Logger2, ... and ke.a_2's tags). A call
 * names a tag, then logs at a level under it through the planted trees.
 */
public class Logger2 {

    protected Logger2() {
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged forTag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged withTag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged tagged(String tag) {
        return new Tagged(tag);
    }

    public static Tagged getLogger(String tag) {
        return new Tagged(tag);
    }

    public static Tagged e(String tag) {
        return new Tagged(tag);
    }

    /** Logs under no tag of its own. */
    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /** The base of the trees the application plants (Timber.Tree). */
    public abstract static class AppLogger extends ke.a_2.c_2 {
    }

    /** The tree planted by default: each line goes to android.util.Log under its tag. */
    public static class DefaultConfigProvider extends AppLogger {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag != null ? tag : "Circle", message);
        }
    }

    /** Logs at each level under one tag; the short names are the renamed Timber ones. */
    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        private void print(int priority, Throwable t, String message, Object... args) {
            Timber.tag(tag).log(priority, t, message, args);
        }

        public void verbose(String message, Object... args) { print(Log.VERBOSE, null, message, args); }

        public void d(String message, Object... args) { print(Log.DEBUG, null, message, args); }
        public void debug(String message, Object... args) { print(Log.DEBUG, null, message, args); }
        public void a(String message, Object... args) { print(Log.DEBUG, null, message, args); }

        public void i(String message, Object... args) { print(Log.INFO, null, message, args); }
        public void info(String message, Object... args) { print(Log.INFO, null, message, args); }
        public void log(String message, Object... args) { print(Log.INFO, null, message, args); }
        public void logMessage(String message, Object... args) { print(Log.INFO, null, message, args); }
        public void logFormat(String message, Object... args) { print(Log.INFO, null, message, args); }

        public void w(String message, Object... args) { print(Log.WARN, null, message, args); }
        public void warn(String message, Object... args) { print(Log.WARN, null, message, args); }
        public void warn(Throwable t) { print(Log.WARN, t, null); }
        public void warning(String message, Object... args) { print(Log.WARN, null, message, args); }
        public void p(String message, Object... args) { print(Log.WARN, null, message, args); }

        public void c(String message, Object... args) { print(Log.ERROR, null, message, args); }
        /**
         * The level depends on the argument type: d(String) logs at DEBUG, but d(Throwable) logs
         * at ERROR.
         */
        public void d(Throwable t) { print(Log.ERROR, t, null); }
        public void e(Throwable t, String message, Object... args) { print(Log.ERROR, t, message, args); }
        public void error(String message, Object... args) { print(Log.ERROR, null, message, args); }
        public void error(Throwable t) { print(Log.ERROR, t, null); }
        public void errorWithCause(Throwable t, String message, Object... args) { print(Log.ERROR, t, message, args); }
        public void log(Throwable t, String message, Object... args) { print(Log.ERROR, t, message, args); }
        public void log(Throwable t) { print(Log.ERROR, t, null); }
        public void exception(Throwable t) { print(Log.ERROR, t, null); }
        public void logException(Throwable t) { print(Log.ERROR, t, null); }
        public void logThrowable(Throwable t) { print(Log.ERROR, t, null); }
        public void logError(Throwable t) { print(Log.ERROR, t, null); }
        public void logError(String message, Object... args) { print(Log.ERROR, null, message, args); }
        public void report(Throwable t) { print(Log.ERROR, t, null); }
    }
}
