package com.garnelix.circle;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's JobScheduler for the push and geofencing tests: Robolectric's drops the work items a
 * JobIntentService queues, so this shadow keeps them, and {@link #runQueuedWork} hands each to its
 * service's onHandleWork on a worker thread (as the service's own processor does) while the main
 * looper runs. Also signs in as LoginTest does. {@link #runScheduledJobs} starts the JobService jobs
 * the app scheduled, as the phone does when their constraints are met.
 */
public final class PhoneJobs {
    private static final List<Object[]> queued = new ArrayList<>();
    private static final Map<String, Service> services = new HashMap<>();

    private PhoneJobs() {
    }

    /** Keeps each queued work item with the service it is for. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueueingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (queued) {
                queued.add(new Object[]{job.getService().getClassName(), work.getIntent()});
            }
            return super.enqueue(job, work);
        }
    }

    public static void reset() {
        synchronized (queued) {
            queued.clear();
        }
        services.clear();
    }

    /** The intents queued so far for the service class, oldest first. */
    public static List<Intent> queuedFor(Class<? extends Service> type) {
        List<Intent> list = new ArrayList<>();
        synchronized (queued) {
            for (Object[] item : queued) {
                if (type.getName().equals(item[0])) {
                    list.add((Intent) item[1]);
                }
            }
        }
        return list;
    }

    /** Runs the queued work, and what that work queues in turn, until none is left; returns the activity showing last. */
    public static Activity runQueuedWork(Activity current) throws Exception {
        while (true) {
            Object[] item;
            boolean idle;
            synchronized (queued) {
                idle = queued.isEmpty();
            }
            if (idle) {
                // what the main looper runs meanwhile may queue more work
                current = AppHost.runUntil(current, null, 300);
                synchronized (queued) {
                    if (queued.isEmpty()) {
                        return current;
                    }
                }
            }
            synchronized (queued) {
                item = queued.remove(0);
            }
            String name = (String) item[0];
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                services.put(name, service);
            }
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            Service target = service;
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(target, (Intent) item[1]);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            });
            worker.start();
            while (worker.isAlive()) {
                current = AppHost.runUntil(current, null, 100);
            }
            if (failure[0] != null) {
                throw new AssertionError("onHandleWork of " + name + " failed", failure[0]);
            }
        }
    }

    /**
     * Starts each JobService job the app scheduled, runs the main looper until the job reports it has
     * finished (or the time is up) and drops it, as the phone does with a one-off job; returns the
     * activity showing last.
     */
    public static Activity runScheduledJobs(Activity current, long timeoutMs) throws Exception {
        JobScheduler scheduler = current.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<?> type = Class.forName(job.getService().getClassName());
            if (!JobService.class.isAssignableFrom(type)) {
                continue;
            }
            JobService service = Robolectric.buildService(type.asSubclass(JobService.class)).create().get();
            // the system's parameters are only handed back to jobFinished
            boolean working = service.onStartJob(null);
            if (working) {
                current = AppHost.runUntilHolds(current, () -> Shadows.shadowOf(service).getIsJobFinished(), timeoutMs);
            }
            scheduler.cancel(job.getId());
        }
        return current;
    }
}
