/*
 * Runs a background job that gets a push token and makes sure the server has it, either by
 * registering this device or by updating the token of a device that is already registered. The
 * static helpers schedule the job and put an action and an attempt limit into its extras.
 * onStartJob reads those extras and posts Step messages to a Handler, and handleMessage turns each
 * message into a call. A RegistrationTask fetches the token off the main thread and passes it to
 * proceedWithGcmToken, which chooses to register, to update or to finish. Retries are delayed
 * Handler messages that share retryCount, and every outcome ends in a local success or failure
 * broadcast that also finishes the job and stops the service.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.Trigger;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.jobs.JobServiceBase;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.util.DeviceUtils;

import java.lang.ref.WeakReference;

import d.a.a_2;

public class CircleRegistrationService extends JobServiceBase implements Handler.Callback
{

    private static final String TAG = CircleRegistrationService.class.getSimpleName();
    /**
     * Attempt limit that both schedule helpers write into the job extras.
     */
    private static int maxAttempts = 5;
    /**
     * Fallback limit that onStartJob uses when the extras carry no attempt count.
     */
    private static int defaultAttempts = 2;
    private ApplicationPreferences preferences;
    private Handler handler;
    private AccountManager accountManager;
    private String gcmToken;
    /**
     * Set when the job was started with the update action; after the final failed token fetch it
     * also triggers notification recovery.
     */
    private boolean updatingToken;
    /**
     * Shared by token fetching, token updating and device registration. It is reset to 0 at job
     * start, before registering and by both broadcast methods, so failed token fetches reduce the
     * retries left for the update that follows.
     */
    private int retryCount = 0;
    private int maxRetries;
    private String deviceId;
    /**
     * Stops a second onStartJob from resetting state while a run is in progress; only the two
     * broadcast methods clear it.
     */
    private boolean running;
    /**
     * Latest server call, kept so that release can cancel it.
     */
    private CancelableRequest pendingRequest;
    /**
     * Kept for the jobFinished call in both broadcast methods.
     */
    private JobParameters jobParams;
    AsyncTask<Context, Void, String> registrationTask;

    /**
     * Handler message codes; each constant is posted by its ordinal and turned back into a Step in
     * handleMessage.
     */
    private enum Step
    {
        Start, RegisterDevice, UpdateGcmToken
    }

    /**
     * Schedules an update only when a notification device id is stored, so a device that was never
     * registered is left alone.
     */
    public static void updateGcmTokenIfNeeded(Context pContext)
    {
        a_2.a("CircleRegistrationServi").c("updateGcmTokenIfNeeded");
        final ApplicationPreferences preferences = ApplicationPreferences.createInstance(pContext);
        final String deviceId = preferences.getNotificationDeviceId();
        if (!TextUtils.isEmpty(deviceId))
        {
            scheduleGcmTokenUpdate(pContext);
        }
    }

    /**
     * The update action makes onStartJob set updatingToken and show a debug notification.
     */
    public static void scheduleGcmTokenUpdate(Context pContext)
    {
        a_2.a("CircleRegistrationServi").c("updateGcmToken");
        final Bundle extras = new Bundle();
        extras.putString("EXTRA_JOB_ACTION", "com.garnelix.circle.action.action_update");
        extras.putInt("com.garnelix.circle.attempts", maxAttempts);
        scheduleJob(pContext, extras);
    }

    /**
     * onStartJob treats every action other than update the same way, so the two schedule helpers
     * differ only in updatingToken.
     */
    public static void scheduleRegistration(Context pContext)
    {
        a_2.a("CircleRegistrationServi").c("registerDeviceWithRetries");
        final Bundle extras = new Bundle();
        extras.putString("EXTRA_JOB_ACTION", "com.garnelix.circle.action.action_start");
        extras.putInt("com.garnelix.circle.attempts", maxAttempts);
        scheduleJob(pContext, extras);
    }

    /**
     * No job is scheduled when isAmazonDevice returns true. Otherwise the job targets this service
     * with a fixed tag and the given extras, and it may start 0 to 5 seconds after scheduling.
     */
    private static void scheduleJob(Context pContext, Bundle pBundle)
    {
        if (DeviceUtils.isAmazonDevice())
        {
            a_2.a("CircleRegistration").e("scheduleJob, but it is an amazon device");
        }
        else
        {
            FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(pContext));
            Job myJob = jobDispatcher.a()
                    .setService(CircleRegistrationService.class)
                    .a(false)
                    .setTag("CircleRegistrationServiceJobTag")
                    .a(2)
                    .setExtras(pBundle)
                    .setTrigger(Trigger.executionWindow(0, 5))
                    .j();

            jobDispatcher.b(myJob);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        preferences = ApplicationPreferences.createInstance(this);
        // This service is the Handler's callback, so every posted Step reaches handleMessage on
        // the main thread, where onCreate runs.
        handler = new Handler(this);
        accountManager = CircleClientApplication.getInstance().getAccountManager();
    }

    @Override
    public boolean onStartJob(JobParameters pParams)
    {
        a_2.a(getClass().getSimpleName()).c("onStartJob, started? %s", running);
        // A run already in progress is reported as still running, and its state is neither reset
        // nor restarted.
        if (running)
        {
            return true;
        }
        jobParams = pParams;
        if (jobParams == null)
        {
            a_2.a(getClass().getSimpleName()).e("onStartJob, but job parameters object is null");
            return false;
        }
        final Bundle extras = jobParams.b();
        if (extras == null)
        {
            a_2.a(getClass().getSimpleName()).e("onStartJob, but extras inside the job parameters object is null");
            return false;
        }
        // A missing action, or any action other than update, leaves updatingToken false.
        updatingToken = TextUtils.equals(extras.getString("EXTRA_JOB_ACTION"), "com.garnelix.circle.action.action_update");
        if (updatingToken)
        {
            NotificationService.showDebugNotification(this, preferences, "Checking GCM token", NotificationService.Category.Notifications);
        }
        running = true;
        // Resetting here keeps an earlier run's retries from using up this run's budget.
        retryCount = 0;
        maxRetries = extras.getInt("com.garnelix.circle.attempts", defaultAttempts);
        // Returning true tells the dispatcher that the work goes on asynchronously; the job ends
        // only when a broadcast method calls jobFinished.
        handler.sendEmptyMessage(Step.Start.ordinal());
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters pParams)
    {
        a_2.a(getClass().getSimpleName()).c("onStopJob, started? %s", running);
        // Queued steps, the pending request and the token task are cancelled before any failure is
        // broadcast.
        release();
        final boolean wasRunning = running;
        // Only a run that was still in progress reports failure, and the same flag is returned, so
        // the dispatcher reschedules only in that case.
        if (wasRunning)
        {
            broadcastRegistrationFailed();
        }
        return wasRunning;
    }

    @Override
    public void onDestroy()
    {
        release();
        super.onDestroy();
    }

    private void startTask()
    {
        a_2.a(getClass().getSimpleName()).c("start ");
        // A retried Start replaces the earlier task; a cancelled AsyncTask skips onPostExecute, so
        // only the newest fetch delivers a token.
        if (registrationTask != null)
        {
            registrationTask.cancel(true);
        }
        registrationTask = new RegistrationTask(this, maxRetries, TAG);
        // The task runs on the shared thread pool and receives this service as its Context
        // argument.
        registrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    private void release()
    {
        a_2.a(getClass().getSimpleName()).c("release ");
        if (handler != null)
        {
            // A null token removes every queued Step, including delayed retries.
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }
        if (registrationTask != null)
        {
            registrationTask.cancel(true);
        }
    }

    /**
     * An empty or null token counts as a failed fetch. Otherwise the token and the stored device
     * id go into fields for the next step. A stored id with a changed token leads to an update, a
     * stored id with the same token finishes at once, and no stored id leads to a fresh
     * registration.
     */
    private void proceedWithGcmToken(String pToken)
    {
        final boolean isTokenError = TextUtils.isEmpty(pToken);
        a_2.a(getClass().getSimpleName()).c("proceedGcmToken, token is empty: %s", isTokenError);
        if (isTokenError)
        {
            onTokenFailed();
            return;
        }
        //check if it is a change
        final String oldToken = preferences.getGCMToken();
        // The stored token is written only after the server accepts an update or a registration.
        final boolean isNewToken = !TextUtils.equals(oldToken, pToken);

        gcmToken = pToken;
        deviceId = preferences.getNotificationDeviceId();
        if (!TextUtils.isEmpty(deviceId) && isNewToken)
        {
            handler.sendEmptyMessage(Step.UpdateGcmToken.ordinal());
            NotificationService.showDebugNotification(this, preferences, "Updating GCM token on Acme server", NotificationService.Category.Notifications);
        }
        else if(!TextUtils.isEmpty(deviceId) && !isNewToken)
        {
            //nothing to do
            broadcastRegistrationSuccess();
        }
        else
        {
            // Registration starts its own count at 0, while the update path keeps counting from
            // the earlier token failures.
            retryCount = 0;
            handler.sendEmptyMessage(Step.RegisterDevice.ordinal());
        }
    }

    private void onTokenFailed()
    {
        a_2.a(getClass().getSimpleName()).c("failedToGetGCMToken ");
        // The count rises before the check. With maxRetries 5, failures 1 to 4 retry after 1, 2, 3
        // and 4 seconds and the fifth gives up; with maxRetries 2 there is only one retry.
        retryCount++;
        //try again
        if (retryCount < maxRetries)
        {
            a_2.a(getClass().getSimpleName()).e("Retrying getting gcm token, attempt %s", retryCount);
            handler.sendEmptyMessageDelayed(Step.Start.ordinal(), retryCount * 1000);
        }
        else
        {
            // Only the update path hands over to recovery; a failed registration only broadcasts
            // failure.
            if(updatingToken)
            {
            	a_2.a(getClass().getSimpleName()).e("Failed to get gcm token for updating, starting RestoreNotificationsService");
            	RestoreNotificationsService.scheduleRecovery(this);
            }
            
            broadcastRegistrationFailed();
        }
    }

    private void updateServiceWithGcmToken()
    {
        a_2.a(getClass().getSimpleName()).c("updateServiceWithGcmToken ");
        // Uses the deviceId and gcmToken fields that proceedWithGcmToken set.
        pendingRequest = accountManager.updateGcmTokenForNotifications(deviceId,
                gcmToken, new LogiResultCallback()
                {
                    @Override
                    public boolean onError(Object pError)
                    {
                        return onTokenUpdateError((LogiError) pError);
                    }

                    @Override
                    public void onSuccess(Object pObject)
                    {
                        onTokenUpdated((Void) pObject);
                    }

                    public void onTokenUpdated(Void pObject)
                    {
                        a_2.a(getClass().getSimpleName()).c("updateServiceWithGcmToken onSuccess ");
                        // Storing the token only after success means the next run sees it as
                        // unchanged and finishes without a server call.
                        preferences.setGCMToken(gcmToken);
                        broadcastRegistrationSuccess();
                        if(preferences.isNotificationDebugMode())
                        {
                        	NotificationService.showNotification(CircleRegistrationService.this, "GCM token updated on service", NotificationService.Category.Notifications);
                        }
                    }

                    public boolean onTokenUpdateError(LogiError pError)
                    {
                    	a_2.a(getClass().getSimpleName()).c("updateServiceWithGcmToken onError: %s ", pError);
                    	// On HTTP 404 the stored device id is cleared, so a later run takes the
                    	// registration path, and this failure is final.
                    	if(pError.getHttpCode() == 404)
                    	{
                    		preferences.setNotificationDeviceId("");
                    		onUpdateFailed(false);
                    	}
                    	else
                    	{
                    		onUpdateFailed(true);
                    	}
                    	
                        return true;
                    }
                });
    }
    
    /**
     * A retry restarts from Step.Start, so the token is fetched again rather than the update being
     * resent. The count rises after the check: starting from 0 with maxRetries 5, retries wait 1
     * to 5 seconds and the sixth failure is final, or sooner if token fetches already raised the
     * count. Every final failure schedules notification recovery.
     */
    private void onUpdateFailed(boolean pCanRetry)
    {
    	a_2.a(getClass().getSimpleName()).c("failedToUpdateGcmToken %s", pCanRetry);
        //try again
        if(pCanRetry && retryCount < maxRetries)
        {
        	retryCount++;
        	a_2.a(getClass().getSimpleName()).e("Retrying updating service with new gcm token, attempt %s", retryCount);
        	handler.sendEmptyMessageDelayed(Step.Start.ordinal(), retryCount * 1000);
        }
        else
        {
        	broadcastRegistrationFailed();
        	a_2.a(getClass().getSimpleName()).e("Failed to update gcm token on service, starting notification recovering");
        	RestoreNotificationsService.scheduleRecovery(this);
        }
    }

    private void registerDevice()
    {
        a_2.a(getClass().getSimpleName()).c("registerDevice ");
        // On success the token and the device id returned by the server are both saved, so later
        // runs take the update path.
        pendingRequest = accountManager.registerDeviceForNotifications(gcmToken, new LogiResultCallback()
        {
            @Override
            public boolean onError(Object pError)
            {
                return onRegisterError((LogiError) pError);
            }

            @Override
            public void onSuccess(Object pObject)
            {
                onDeviceRegistered((String) pObject);
            }

            public void onDeviceRegistered(String pObject)
            {
                a_2.a(getClass().getSimpleName()).c("Registered GCM Token on Circle Server: %s", pObject);
                preferences.setGCMToken(gcmToken);
                preferences.setNotificationDeviceId(pObject);
                broadcastRegistrationSuccess();
            }

            public boolean onRegisterError(LogiError pError)
            {
                a_2.a(getClass().getSimpleName()).e("registerDevice onError: %s ", pError);
                // The delay is taken before the increment, so the first retry is immediate. With
                // maxRetries 5, retries wait 0, 1, 2, 3 and 4 seconds and the sixth error
                // broadcasts failure. Each retry resends the same token without fetching a new
                // one.
                if (retryCount < maxRetries)
                {
                	handler.sendEmptyMessageDelayed(Step.RegisterDevice.ordinal(), retryCount * 1000);
                	retryCount++;
                }
                else
                {
                	broadcastRegistrationFailed();
                }
                return true;
            }

        });
    }


    @Override
    public boolean handleMessage(Message pMsg)
    {
        // The message's what field holds a Step ordinal; this class posts only the three Step
        // values.
        final Step step = Step.values()[pMsg.what];
        a_2.a(getClass().getSimpleName()).c("handleMessage: %s", step);
        switch (step)
        {
            case Start:
                startTask();
                break;
            case RegisterDevice:
                registerDevice();
                break;
            case UpdateGcmToken:
                updateServiceWithGcmToken();
                break;
        }
        return false;
    }

    /**
     * Both broadcast methods end a run the same way: reset the count, notify local listeners,
     * clear running, stop the service and finish the job without asking for a reschedule.
     */
    private void broadcastRegistrationSuccess()
    {
        a_2.a(getClass().getSimpleName()).c("broadCastRegistrationSuccess ");
        retryCount = 0;
        Intent lRegSuccessIntent = new Intent("com.garnelix.circle.action.registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(lRegSuccessIntent);
        running = false;
        stopSelf();
        jobFinished(jobParams, false);
    }

    private void broadcastRegistrationFailed()
    {
        a_2.a(getClass().getSimpleName()).c("broadCastRegistrationFailed ");
        retryCount = 0;
        Intent intent = new Intent("com.garnelix.circle.action.registrationFailed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        running = false;
        stopSelf();
        jobFinished(jobParams, false);
    }

    /**
     * Holds the service through a weak reference so that a pending fetch does not keep a destroyed
     * service in memory; if the service has been collected, the token is dropped.
     */
    private static class RegistrationTask extends RetryingTask
    {
        WeakReference<CircleRegistrationService> serviceRef;

        @Override
        protected void onPostExecute(String pToken)
        {
            deliverResult(pToken);
        }

        RegistrationTask(CircleRegistrationService pService, int pMaxRerties, String pLog)
        {
            super(pMaxRerties, pLog);
            serviceRef = new WeakReference<>(pService);
        }

        /**
         * Called from onPostExecute on the main thread, the same thread that handles the Steps, so
         * proceedWithGcmToken never runs at the same time as a step.
         */
        protected void deliverResult(String pToken)
        {
            a_2.a(getClass().getSimpleName()).c("onPostExecute, null? %s", serviceRef.get() != null);
            CircleRegistrationService service = serviceRef.get();
            if (service != null)
            {
                service.proceedWithGcmToken(pToken);
            }
        }
    }
}
