/*
 * Base for job-intent services that logs its creation and destruction.
 */
package s7;

import androidx.core.app.JobIntentService;

import app.logging.ServiceLifecycleLogger;

/**
 * A JobIntentService that logs its creation and destruction.
 */
public abstract class BaseJobIntentService extends JobIntentService implements ServiceLifecycleLogger {

    @Override
    public void onCreate() {
        // Logged before super.onCreate, so this entry comes before anything the base class does.
        logOnCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logOnDestroy();
        super.onDestroy();
    }
}
