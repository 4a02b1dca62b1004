package com.garnelix.circle.data.core.jobs;

import com.firebase.jobdispatcher.JobService;

import app.logging.ServiceLifecycleLogger;

/**
 * A job dispatcher service that logs its creation and destruction.
 */
public abstract class JobServiceBase extends JobService implements ServiceLifecycleLogger {

    @Override
    public void onCreate() {
        logOnCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logOnDestroy();
        super.onDestroy();
    }
}
