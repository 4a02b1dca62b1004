package app.util;

/**
 * Base for handlers of uncaught exceptions. The handler that was the default when this one was
 * made still gets every crash after onCrash, so handlers installed one after another all run, the
 * newest first, and the system's handler ends the process.
 */
public abstract class AbstractCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    protected AbstractCrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            onCrash(thread, throwable);
        } catch (Throwable ignored) {
            // A failing report must not stop the crash from reaching the previous handler.
        }
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    protected abstract void onCrash(Thread thread, Throwable throwable);
}
