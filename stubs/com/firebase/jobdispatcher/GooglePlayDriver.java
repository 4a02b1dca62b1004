package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for firebase-jobdispatcher's GooglePlayDriver (the library is not served on Maven
 * Central; the real driver hands jobs to the Play services scheduler). This one runs each job on
 * this device: at the start of its window it starts the job's service with the job's tag and
 * extras.
 */
public class GooglePlayDriver {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(context, job.service);
        intent.putExtras(job.extras);
        intent.putExtra(EXTRA_TAG, job.tag);
        handler.postDelayed(() -> context.startService(intent), job.trigger.windowStart * 1000L);
    }
}
