/*
 * Runs a one-off background job that asks GeofenceStatusManager to update geofences through
 * AccessoryLocationRepository, and keeps the job open until the update reports back.
 * updateGeofences returns how many device changes to wait for, and each onDeviceChanged callback
 * records an id. The job finishes once the recorded count reaches that number, when an empty
 * device list is reported, or after a 15-minute timeout. resetState clears the shared list, count,
 * listener and timeout.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.devices.DeviceListener;
import app.devices.GeofenceStatusManager;
import app.di.ScreenFragment;
import location.AccessoryLocationRepository;

public class ForceLocationUpdateJobService extends JobService implements ScreenFragment{
    GeofenceStatusManager locationRepository;
    AccessoryLocationRepository locationRequest;
    /**
     * Kept in a field because updateGeofences gets only a WeakReference; this strong reference
     * keeps the listener from being collected mid-job until resetState drops it.
     */
    DeviceListener updateListener;

    List<String> pendingIds = new ArrayList<>();

    int remainingCount = 0;
    Handler timeoutHandler;
    private void resetState() {
        if (timeoutHandler != null) {
            // Removing pending callbacks stops a scheduled timeout from finishing a job that
            // already ended.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = null;
        updateListener = null;
        pendingIds.clear();
        remainingCount = 0;
    }
    private void finishJob(JobParameters jobParameters) {
        ke.a_2.e(getClass().getSimpleName()).i("finish force updating location job");
        resetState();
        jobFinished(jobParameters,false);
    }

    private void onJobExpired(JobParameters jobParameters) {
        ke.a_2.e(getClass().getSimpleName()).i("force updating location job expired");
        finishJob(jobParameters);
    }
    private void checkCompletion(JobParameters jobParameters) {
        // For example, if updateGeofences returned 3, the third onDeviceChanged makes the list
        // size 3 and finishes the job. A repeated id counts again.
        if(remainingCount == pendingIds.size()) {
            finishJob(jobParameters);
        }
    }

    public static void scheduleJob(Context context) {
        // Scheduling again with the same job id 1004 replaces any pending job of this id.
        JobInfo.Builder b = new JobInfo.Builder(
                1004,
                new ComponentName(context, ForceLocationUpdateJobService.class));
        b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        context.getSystemService(JobScheduler.class).schedule(b.build());
    }

    @Override public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
        ke.a_2.e(getClass().getSimpleName()).i("onCreate");
    }

    @Override public void onDestroy() {
        ke.a_2.e(getClass().getSimpleName()).i("onDestroy");
        resetState();
        super.onDestroy();
    }

    @Override public boolean onStartJob(JobParameters jobParameters) {
        ke.a_2.e(getClass().getSimpleName()).i("onStartJob");
        logEvent("ForceLocationUpdateJobService, onStartJob");
        pendingIds.clear();
        remainingCount = 0;
        updateListener = new DeviceListener() {
            @Override public void onDeviceChanged(String s) {
                pendingIds.add(s);
                checkCompletion(jobParameters);
            }

            @Override public void onDevicesUpdated(List<String> list) {
                if (list == null || list.isEmpty()) {
                    finishJob(jobParameters);
                }
            }
        };
        remainingCount = locationRepository.updateGeofences(locationRequest, new WeakReference<>(updateListener));

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = new Handler();
        // 15 * 60 * 1000 is 900,000 ms, so 15 minutes; the no-argument Handler posts to the looper
        // of the thread that created it.
        timeoutHandler.postDelayed(() -> onJobExpired(jobParameters), 15 * 60 * 1000L);
        // Returning true keeps the job running after this method returns, until jobFinished is
        // called.
        return true;
    }

    @Override public boolean onStopJob(JobParameters jobParameters) {
        ke.a_2.e(getClass().getSimpleName()).i("onStopJob");
        logEvent("ForceLocationUpdateJobService, onStopJob");
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }

    private void logEvent(String message) {
    }
}
