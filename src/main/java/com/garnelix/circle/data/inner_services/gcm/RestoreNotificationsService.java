/*
 * Restores push notification setup for the account's cameras as a background job. Each attempt
 * lists the accessories and drops saved configuration for cameras that are no longer listed. It
 * then schedules CircleRegistrationService and waits for that job's local success or failure
 * broadcast. After success it syncs notifications for the ids that NotificationRestoreHelper
 * picks, or finishes at once when there are none. A failure at any stage reruns the whole chain
 * from the accessory list until attemptsLeft runs out, and success marks the restore done in
 * preferences.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.notifications.NotificationRestoreHelper;
import com.garnelix.circle.domain.sync.AccountSyncManager;
import com.garnelix.circle.domain.sync.ActionDispatcher;
import com.garnelix.circle.domain.sync.SyncEvent;
import com.garnelix.circle.util.ConnectivityChecker;
import com.garnelix.circle.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import d.a.a_2;

public class RestoreNotificationsService extends JobServiceBase
{
    private static final String TAG = CircleRegistrationService.class.getSimpleName();

    public enum RestoreResult
    {
        Success, Failed
    }

    private ApplicationPreferences preferences;
    private AccessoryManager accessoryManager;
    /**
     * Counts whole restore attempts. attemptRestore decrements it before each try, so the default
     * 2 allows two attempts and the recover action's 5 allows five.
     */
    private int attemptsLeft = 2;
    private CancelableRequest pendingRequest;
    /**
     * Ids from the latest accessory list, refilled on each attempt and read once registration
     * completes.
     */
    private List<String> accessoryIds = new ArrayList<>();
    AccountSyncManager syncManager;
	ActionDispatcher.SyncListener syncListener;
    private JobParameters jobParams;

    /**
     * Each receiver unregisters both receivers first, so only the first registration outcome of an
     * attempt is acted on.
     */
    private BroadcastReceiver registrationCompleteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context pContext, Intent pIntent)
        {
            unregisterReceivers();
            proceedWithAccessoryIds();
        }
    };

    private BroadcastReceiver registrationFailedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context pContext, Intent pIntent)
        {
            a_2.a(getClass().getSimpleName()).e("Failed to update GCM registration");
            unregisterReceivers();
            onRestoreFailure();
        }
    };

    /**
     * Acts only when the device is connected and the helper reports that a restore is required.
     * The done flag is cleared before scheduling, so it stays false until a run reaches
     * onRestoreSuccess.
     */
    public static void restoreIfNeeded(Context pContext)
    {
    	ConnectivityChecker connectivityManager = new ConnectivityChecker(pContext);
    	connectivityManager.refresh();
    	
    	ApplicationPreferences preferences = ApplicationPreferences.createInstance(pContext);
    	
    	if(connectivityManager.isConnected())
    	{
	        boolean restore = (new NotificationRestoreHelper()).isRestoreRequired();
	        a_2.a(RestoreNotificationsService.class.getCanonicalName()).c("restoreNotifications: " + restore);
	        if (restore)
	        {
	        	preferences.setRestoreNotificationDone(false);
	        	scheduleJob(pContext, false);
	        }
    	}
    }
    
    /**
     * Unlike restoreIfNeeded, this skips the helper check and schedules the recover action, which
     * raises the attempts to 5; nothing happens while offline.
     */
    public static void scheduleRecovery(Context pContext)
    {
    	ConnectivityChecker connectivityManager = new ConnectivityChecker(pContext);
    	connectivityManager.refresh();
    	
    	if(connectivityManager.isConnected())
    	{
    		ApplicationPreferences preferences = ApplicationPreferences.createInstance(pContext);
    		preferences.setRestoreNotificationDone(false);
    		scheduleJob(pContext, true);
    	}
    }

    /**
     * When isAmazonDevice returns true no job is scheduled, and the done flag its callers cleared
     * stays false. Otherwise the job starts 0 to 5 seconds after scheduling, under a tag separate
     * from the registration job's.
     */
    private static void scheduleJob(Context pContext,boolean recover)
    {
        if (DeviceUtils.isAmazonDevice())
        {
            a_2.a("RestoreNotifications").e("scheduleJob, but it is an amazon device");
        }
        else
        {
        	Bundle extras = new Bundle();
        	extras.putString("EXTRA_JOB_ACTION", recover? "com.garnelix.circle.action.action_recover" : "com.garnelix.circle.action.action_start");
        	
            FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(pContext));
            Job myJob = jobDispatcher.a()
                    .setService(RestoreNotificationsService.class)
                    .a(false)
                    .setTag("RestoreNotificationsJobTag")
                    .a(2)
                    .setExtras(extras)
                    .setTrigger(Trigger.executionWindow(0, 5))
                    .j();

            jobDispatcher.b(myJob);
        }
    }

    @Override
    public boolean onStartJob(JobParameters pJobParameters)
    {
        a_2.a(getClass().getSimpleName()).c("onStartJob");
        jobParams = pJobParameters;
        
        final Bundle extras = jobParams.b();
        // With any other action attemptsLeft keeps its current value, which is 2 for a new service
        // instance.
        if(TextUtils.equals(extras.getString("EXTRA_JOB_ACTION"), "com.garnelix.circle.action.action_recover"))
        {
        	attemptsLeft = 5;
        }
        
        NotificationService.showDebugNotification(this, preferences, "Started notification restore", NotificationService.Category.Notifications);
        attemptRestore();
        // The restore finishes asynchronously in onRestoreSuccess or onRestoreFailure, and each of
        // them calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters pParams)
    {
        a_2.a(getClass().getSimpleName()).c("onStopJob");
        cancelRestore();
        // Returning false asks the dispatcher not to reschedule a restore that was stopped.
        return false;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        preferences = ApplicationPreferences.createInstance(this);
        accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
    }

    @Override
    public void onDestroy()
    {
        a_2.a(getClass().getSimpleName()).e("onDestroy");
        cancelRestore();
        super.onDestroy();
    }

    /**
     * Detaches the receivers and the sync listener and cancels the pending accessory request, so
     * neither broadcasts nor sync events carry the chain on after a stop or destroy.
     */
    private void cancelRestore()
    {
    	jobParams = null;
    	unregisterReceivers();
    	if(syncManager != null)
    	{
    		syncManager.removeListener(syncListener);
    	}
    	if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }
    }

    private void unregisterReceivers()
    {
    	if(registrationFailedReceiver != null)
    	{
    		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
    		
            manager.unregisterReceiver(registrationFailedReceiver);
            manager.unregisterReceiver(registrationCompleteReceiver);
    	}
        
    }

    private void attemptRestore()
    {
        attemptsLeft--;
        fetchAccessories();
    }

    private void fetchAccessories()
    {
        pendingRequest = accessoryManager.listAccessories(new AccessoryListCallback());
    }

    private class AccessoryListCallback implements LogiResultCallback
    {
        @Override
        public boolean onError(Object pError)
        {
            return onAccessoryListError((LogiError) pError);
        }

        @Override
        public void onSuccess(Object pObject)
        {
            collectAccessories((List<Accessory>) pObject);
        }

        public void collectAccessories(List<Accessory> pCameras)
        {
            // Cleared first so that ids from an earlier attempt do not carry over.
            accessoryIds.clear();
            for (Accessory camera : pCameras)
            {
                accessoryIds.add(camera.accessoryId);
            }
            // Runs before registration, so configuration for cameras that are no longer listed is
            // dropped even if registration later fails.
            preferences.clearConfigurationForAbsentCameras(accessoryIds, RestoreNotificationsService.this);
            startGcmRegistration();
        }

        public boolean onAccessoryListError(LogiError pError)
        {
            a_2.a(getClass().getSimpleName()).e("Failed getting accessory list");
            onRestoreFailure();
            return true;
        }

    }

    private void startGcmRegistration()
    {
    	LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

        // Receivers are registered before the job is scheduled so that a quick result broadcast is
        // not missed; each attempt registers them again because the previous outcome unregistered
        // them.
        manager.registerReceiver(registrationFailedReceiver,
                new IntentFilter("com.garnelix.circle.action.registrationFailed"));
        manager.registerReceiver(registrationCompleteReceiver,
                new IntentFilter("com.garnelix.circle.action.registrationComplete"));

        // The registration runs as a separate job, and this service learns its result only through
        // the two broadcasts.
        CircleRegistrationService.scheduleRegistration(this);
    }

    private void proceedWithAccessoryIds()
    {
    	// The helper narrows the listed ids to those that need a sync; an empty result counts as
    	// success without any sync.
    	final List<String> accesoryIds = (new NotificationRestoreHelper()).getIdsToSync(accessoryIds);
    	if(accesoryIds.isEmpty())
    	{
    		onRestoreSuccess();
    	}
    	else
    	{
    		syncNotifications(accesoryIds);
    	}
    }
    
    private void syncNotifications(List<String> pIds)
    {
    	// A new sync manager and listener are created for each attempt; cancelRestore removes the
    	// listener from the most recent manager.
    	syncManager = new AccountSyncManager(getApplicationContext());
		syncListener = new ActionDispatcher.SyncListener()
    	{

            @Override
            public void onActionReceived(SyncEvent pSyncEvent)
            {
                // Only the notification sync success and failure actions end the attempt; all
                // other actions are ignored.
                switch (pSyncEvent.getAction())
                {
                    case SYNC_ACCOUNT_NOTIFICATIONS_FAIL:
                        onRestoreFailure();
                        break;

                    case SYNC_ACCOUNT_NOTIFICATIONS:
                    	onRestoreSuccess();
                        break;
                }
            }
        };

        syncManager.syncNotifications(pIds, syncListener, true);
    }

    private void onRestoreSuccess()
    {
    	a_2.a(getClass().getSimpleName()).e("onRestoreSuccess");
    	NotificationService.showRestoreResult(this, RestoreResult.Success);
    	// Completion is recorded before the job is finished without a reschedule and the service
    	// is stopped.
    	preferences.setRestoreNotificationDone(true);
    	jobFinished(jobParams, false);
    	stopSelf();
    }

    private void onRestoreFailure()
    {
    	a_2.a(getClass().getSimpleName()).e("onRestoreFailure, mAttempts " + attemptsLeft);
    	// attemptsLeft was decremented when the failed attempt began, so 0 means no attempts
    	// remain. With the default 2, the first failure retries and the second shows the Failed
    	// result.
    	if(attemptsLeft != 0)
    	{
    		attemptRestore();
    	}
    	else
    	{
    		NotificationService.showRestoreResult(this, RestoreResult.Failed);
    		jobFinished(jobParams, false);
    		stopSelf();
    	}
    }
}
