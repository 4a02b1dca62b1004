/*
 * Runs each submitted task on the Android main thread through one shared Handler bound to the main
 * Looper.
 */
package app.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @SuppressLint("ThreadPoolCreation")
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Posting queues the task rather than running it inline, so execute returns before the
        // command runs, even on the main thread.
        mainHandler.post(command);
    }
}
