package monitoring;

import app.util.AbstractCrashHandler;
import logging.Logger2;

/**
 * Writes an uncaught exception to the app log before the handlers installed earlier get it.
 */
public class ExceptionReporter extends AbstractCrashHandler {

    @Override
    protected void onCrash(Thread thread, Throwable throwable) {
        Logger2.tag("ExceptionReporter").logMessage("Uncaught exception on thread " + thread.getName());
        Logger2.tag("ExceptionReporter").logException(throwable);
    }
}
