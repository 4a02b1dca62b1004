/*
 * Runs a camera firmware update as a bound service and reports progress to one listener as
 * UpdateState changes or connection errors. checkLastVersion asks for the next firmware and checks
 * it against a minimal version. update looks up the accessory, sends an UpdateFirmware command if
 * the accessory is online, and follows that command's states through download progress. Once the
 * command completes, or fails as busy, the service polls the accessory every 5 s until it reports
 * the requested version, watching for a reboot and refreshing configuration afterwards; it fails
 * when the online or offline poll budget runs out. cancel() stops pending commands, lookups and
 * delayed tasks before each failure from handleFailedState or handleConnectionError and before
 * each new poll.
 */
package com.garnelix.circle.data.network.accessory;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.response.ResponseContext;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.comands.GetConfiguration;
import com.garnelix.circle.data.network.accessory.models.comands.UpdateFirmware;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import app.logging.LoggingService;

import app.util.FirmwareVersionChecker;

import logging.Logger2;

public class UpdateFirmwareService extends LoggingService
{

	public enum UpdateState
	{
		NONE,
		CHECK_LAST_VERSION,
		LAST_VERSION_RECEIVED,
		LAST_VERSION_TOO_LOW,
		INITIAL,
		PRE_START,
		STARTED,
		DOWNLOADING,
		GETTING_READY_FAKE,
		APPLYING,
		SUCCESS,
		FAILED,
		DISCONNECTED,
		LOW_BATTERY,
		TIME_OUT
	}

	private static final String TAG = "com.garnelix.circle.data.network.accessory.UpdateFirmwareService";
	/**
	 * Five-second delay, used both for the GETTING_READY_FAKE to APPLYING step and as the interval
	 * between camera polls.
	 */
	private static final long GETTING_READY_DELAY = 5 * 1000L;
	private static final int CHECK_CAMERA_DELAY_SEC = 5;
	private static final int MAX_OFFLINE_VERIFICATIONS = 48; // 48 verifications * 5 sec = 4 minuts
	private static final int MAX_ONLINE_VERIFICATIONS_BEFORE_REBOOT = 36; // 36 verifications * 5 sec = 3 minuts
	private static final int MAX_ONLINE_VERIFICATIONS_AFTER_REBOOT = 5; // 5 verifications * 5 sec = 25 sec
	/**
	 * Number of consecutive progress reports with an unchanged value that are tolerated before the
	 * download is failed.
	 */
	private static final int STUCK_DOWNLOADING_THRESHOLD_NUM = 60;

	public interface UpdateProgressListener extends LogiErrorCallback
	{
		void onStateChanged(UpdateState newState);
	}

	/**
	 * Follows a reboot seen while polling: BEFORE once the camera is seen online with the old
	 * version, IN_PROGRESS once it then goes offline, AFTER once it is back online.
	 */
	enum CameraRebootState
	{
		UNDEFINED, BEFORE, IN_PROGRESS, AFTER;
	}

	private AccessoryManager mAccessoryManager;

	private String mUpdateFirmwareCmdId;
	private String mRestartUpdateFirmwareCmdId;
	private String mInvalidateConfigurationCmdId;

	private String mAccessoryID;
	private String mFirmwareId;
	private String mFirmwareVersion;

	/**
	 * Last download progress reported; it is compared with each new report to detect a stalled
	 * download.
	 */
	private double mProgress;
	private int mNumberOfOnlineVerifications;
	private int mNumberOfOfflineVerifications;
	private int mStuckDownloadingCnt;
	private FirmwareInfoResponse firmwareInfoResponse;

	private Handler mHandler = new Handler();

	private UpdateProgressListener mListener;
	private CancelableRequest mCheckCameraRequest;

	private UpdateState mUpdateState = UpdateState.NONE;
	private LogiError mConnectionError = LogiError.None;
	private CameraRebootState mRebootState = CameraRebootState.UNDEFINED;

	private final FwServiceBinder mBinder = new FwServiceBinder();
	/**
	 * Returned from onBind so bound clients can reach this service's methods.
	 */
	public class FwServiceBinder extends Binder
	{
		public UpdateFirmwareService getService()
		{
			return UpdateFirmwareService.this;
		}
	}

	private final CommandCallbacks mCommandCallbacks = new CommandCallbacks();

	/**
	 * Routes any error from the requests these callbacks serve to handleConnectionError and
	 * reports it as handled.
	 */
	private class FirmwareUpdaterBaseCallback implements LogiErrorCallback
	{
		@Override
		public boolean onError(final LogiError error)
		{
			handleConnectionError(error);
			return true;
		}
	}

	private class StartUpdateCallback extends FirmwareUpdaterBaseCallback implements LogiResultCallback<Accessory>
	{
		String firmwareId;

		StartUpdateCallback(final String firmwareId)
		{
			this.firmwareId = firmwareId;
		}

		@Override
		public void onSuccess(final Accessory payload)
		{
			// An offline camera fails as DISCONNECTED and no command is sent.
			if (!payload.isConnected())
			{
				handleFailedState(UpdateState.DISCONNECTED, "Disconnected");
				return;
			}

			String updateFirmwareCmdId = mAccessoryManager.executeCommand(mAccessoryID, new UpdateFirmware(firmwareId), mCommandCallbacks);
			// The command id goes to the subclass hook so the caller can store it where cancel()
			// will find it.
			onStarted(updateFirmwareCmdId);
		}

		void onStarted(String updateFirmwareCmdId)
		{
		}
	}

	private class GetCameraCallback extends FirmwareUpdaterBaseCallback implements LogiResultCallback<Accessory>
	{
		@Override
		public void onSuccess(final Accessory accessory)
		{
			Logger2.e(UpdateFirmwareService.this.getClass().getSimpleName()).i("GetCameraCallback#onSuccess accId %s isConnected %s state_reboot %s ", accessory.accessoryId, accessory.isConnected(),
					mRebootState);

			if (accessory.isConnected())
			{
				// A version equal to the requested one ends the update as SUCCESS, whatever the
				// reboot state.
				if (TextUtils.equals(accessory.configuration.getFirmwareVersion(), mFirmwareVersion))
				{
					Logger2.e(getClass().getSimpleName()).i("FwUpdater onSuccess() fw ver: " + mFirmwareVersion + " successful");
					handleStateChange(UpdateState.SUCCESS);
					return;
				}

				if (mRebootState == CameraRebootState.UNDEFINED)
				{
					mRebootState = CameraRebootState.BEFORE;
				}
				else if (mRebootState == CameraRebootState.IN_PROGRESS)
				{
					mRebootState = CameraRebootState.AFTER;
				}

				// Back online after a reboot: the configuration is refreshed by a GetConfiguration
				// command whose success resumes polling, so this poll stops here without using a
				// try.
				if (mRebootState == CameraRebootState.AFTER)
				{
					invalidateAccessoryConfiguration();
					mRebootState = CameraRebootState.UNDEFINED;

					return;
				}

				// Being online refills the offline budget. Each online poll with the old version
				// uses one online try: 36 right after polling starts, or 5 after the camera has
				// been offline.
				mNumberOfOfflineVerifications = MAX_OFFLINE_VERIFICATIONS;
				if (--mNumberOfOnlineVerifications == 0)
				{
					handleFailedState(UpdateState.FAILED, "Different version, requested: " + mFirmwareVersion + ", on camera: " + accessory.configuration.getFirmwareVersion());
					return;
				}
			}
			else
			{
				if (mRebootState == CameraRebootState.BEFORE)
				{
					mRebootState = CameraRebootState.IN_PROGRESS;
				}

				// Going offline sets the online budget to 5, so once the camera is back only five
				// polls that still show the old version are allowed.
				mNumberOfOnlineVerifications = MAX_ONLINE_VERIFICATIONS_AFTER_REBOOT;
				if (--mNumberOfOfflineVerifications == 0)
				{
					handleFailedState(UpdateState.FAILED, "Camera went offline and cannot connect for long period");
					return;
				}
			}

			// Schedules the next poll 5 s later.
			loadCameraVersion();
		}
	}

	private class CommandCallbacks extends FirmwareUpdaterBaseCallback implements CommandExecutor.CommandStateCallback
	{
		@Override
		public void onStateChanged(final CommandStateResponse cmdState)
		{
			ResponseContext responseContext = (ResponseContext)cmdState.responseContext;

			Logger2.e(getClass().getSimpleName()).i("onStateChanged state %s reason %s ", cmdState.state, responseContext);

			switch (cmdState.state)
			{
				case Created:
					handleStateChange(UpdateState.PRE_START);
					break;
				case Sent:
					handleStateChange(UpdateState.STARTED);
					// Each send starts a fresh stall budget of 60 reports.
					mStuckDownloadingCnt = STUCK_DOWNLOADING_THRESHOLD_NUM;
					break;
				case ResponseReceived:
					ResponseContext fwUpdateStatus = (ResponseContext)responseContext.get(CommandStateResponse.FW_UPDATE_STATUS);
					// Progress is nested under the firmware update status entry of the response
					// context.
					Double progress = (Double)fwUpdateStatus.get(CommandStateResponse.DOWNLOAD_PROGRESS);

					// An unchanged value uses up the stall budget. For example, 60 reports in a
					// row at 42.0 after Sent bring the count from 60 to 0 and fail as "Stuck
					// downloading". Because mProgress starts at 0.0, early reports of 0.0 also
					// count as unchanged.
					if (mProgress == progress)
					{
						if (--mStuckDownloadingCnt == 0)
						{
							handleFailedState(UpdateState.FAILED, "Stuck downloading");
						}
					}
					else
					{
						mStuckDownloadingCnt = STUCK_DOWNLOADING_THRESHOLD_NUM;
						mProgress = progress;
						handleStateChange(UpdateState.DOWNLOADING);
					}
					break;
				case Complete:
					// Polling starts before APPLYING is posted because loadCameraVersion clears
					// every pending handler task; posted earlier, the APPLYING step would be
					// removed.
					startCameraVersionPooling();
					handleStateChange(UpdateState.GETTING_READY_FAKE);
					mHandler.postDelayed(() -> handleStateChange(UpdateState.APPLYING), GETTING_READY_DELAY);
					break;
				case Failed:

					if (responseContext == null)
					{
						handleFailedState(UpdateState.FAILED, "");
						break;
					}

					// The reason is read from the nested firmware update status when it is
					// present, and otherwise from the top-level REASON entry.
					ResponseContext firmwareUpdateStatusResponseContext = (ResponseContext)responseContext.get(CommandStateResponse.FW_UPDATE_STATUS);
					String failureReason = null;
					if (firmwareUpdateStatusResponseContext == null)
					{
						failureReason = (String)responseContext.get(CommandStateResponse.REASON);
					}
					else
					{
						failureReason = (String)firmwareUpdateStatusResponseContext.get(CommandStateResponse.FAILURE_REASON);
					}

					if (failureReason == null)
					{
						// With no reason found, the whole response context is logged as the
						// failure reason.
						handleFailedState(UpdateState.FAILED, responseContext.toString());
					}
					else if (failureReason.equalsIgnoreCase(CommandStateResponse.FAILURE_REASON_BATTERY_LOW))
					{
						handleFailedState(UpdateState.LOW_BATTERY, failureReason);
					}
					else if (failureReason.equalsIgnoreCase(CommandStateResponse.FAILURE_REASON_TIMEOUT))
					{
						handleFailedState(UpdateState.TIME_OUT, failureReason);
					}
					else if (failureReason.equalsIgnoreCase(CommandStateResponse.FAILURE_REASON_BUSY))
					{
						// A busy camera is treated as already applying an update, so polling for
						// the new version starts instead of failing.
						startCameraVersionPooling();
						handleStateChange(UpdateState.APPLYING);

						break;
					}
					else
					{
						handleFailedState(UpdateState.FAILED, failureReason);

					}

					break;
			}
		}

	}

	/**
	 * fwVersion is the version that polling later compares with the camera's version to decide
	 * success.
	 */
	public void update(final String accessoryID, final String firmwareID, final String fwVersion)
	{
		mAccessoryID = accessoryID;
		mFirmwareVersion = fwVersion;
		mFirmwareId = firmwareID;

		Logger2.e(getClass().getSimpleName()).i("update accId %s fwV %s fwId %s", mAccessoryID, mFirmwareVersion, mFirmwareId);

		startUpdating(new StartUpdateCallback(firmwareID)
		{
			@Override
			void onStarted(final String updateFirmwareCmdId)
			{
				mUpdateFirmwareCmdId = updateFirmwareCmdId;
			}
		});
	}

	/**
	 * Retries only while the state is still INITIAL and otherwise returns false without starting
	 * anything. The new command id goes to its own field so cancel() covers it as well.
	 */
	public boolean restart()
	{
		Logger2.e(getClass().getSimpleName()).i("restart %s", mUpdateState);

		if (mUpdateState == UpdateState.INITIAL)
		{
			startUpdating(new StartUpdateCallback(mFirmwareId)
			{
				@Override
				void onStarted(final String updateFirmwareCmdId)
				{
					mRestartUpdateFirmwareCmdId = updateFirmwareCmdId;
				}
			});

			return true;
		}

		return false;
	}

	/**
	 * The outcome arrives only through the listener: LAST_VERSION_RECEIVED with
	 * getFirmwareInfoResponse set, LAST_VERSION_TOO_LOW, FAILED, or a connection error.
	 */
	public void checkLastVersion(String id, String channelId, String minimalFwVersion, String currentFwId, String countryCode)
	{
		mAccessoryManager.getNextFirmwareVersion(id, channelId, currentFwId, countryCode, new CheckLastVersion(minimalFwVersion));
	}

	private void handleStateChange(UpdateState state)
	{
		Logger2.e(getClass().getSimpleName()).i("handleStateChange %s", state);
		mUpdateState = state;

		if (mListener != null)
		{
			mListener.onStateChanged(mUpdateState);
		}
	}

	/**
	 * Unlike handleFailedState, this sets FAILED without onStateChanged; the listener hears only
	 * onError, and the error stays readable through getConnectionError.
	 */
	private void handleConnectionError(LogiError error)
	{
		mConnectionError = error;

		cancel();

		mUpdateState = UpdateState.FAILED;
		Logger2.e(getClass().getSimpleName()).c("Connection error: %s", error.getLogMessage());

		if (mListener != null)
		{
			mListener.onError(mConnectionError);
		}
	}

	/**
	 * Pending work is cancelled before the state is published, so nothing runs after the listener
	 * sees the failure.
	 */
	private void handleFailedState(UpdateState state, String reason)
	{
		cancel();
		Logger2.e(getClass().getSimpleName()).c("Failing state: " + state.toString() + " Failure reason: " + reason);

		handleStateChange(state);
	}

	public int getProgress()
	{
		// Truncates toward zero, so 57.9 is reported as 57.
		return (int)mProgress;
	}

	/**
	 * Refills both poll budgets and schedules the first poll 5 s later.
	 */
	public void startCameraVersionPooling()
	{
		Logger2.e(getClass().getSimpleName()).i("startCameraVersionPooling ");
		mNumberOfOnlineVerifications = MAX_ONLINE_VERIFICATIONS_BEFORE_REBOOT;
		mNumberOfOfflineVerifications = MAX_OFFLINE_VERIFICATIONS;

		loadCameraVersion();
	}

	private void startUpdating(StartUpdateCallback callback)
	{
		Logger2.e(getClass().getSimpleName()).i("startUpdating ");

		// Clears any error left from an earlier attempt before the new lookup.
		mConnectionError = LogiError.None;
		handleStateChange(UpdateState.INITIAL);
		mRebootState = CameraRebootState.UNDEFINED;
		// The lookup is stored so cancel() can abort it if it is still pending.
		mCheckCameraRequest = mAccessoryManager.getAccessoryById(mAccessoryID, callback);
	}

	public UpdateState getState()
	{
		return mUpdateState;
	}

	public LogiError getConnectionError()
	{
		return mConnectionError;
	}

	public void setListener(UpdateProgressListener listener)
	{
		mListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		logOnBind(intent);

		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Every method that sends a request depends on this field, so they need onCreate to have
		// run first.
		mAccessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		logOnStartCommand(intent, flags, startId);

		// Each start request drops any pending command, lookup and delayed task.
		cancel();

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}


	@Override
	public void onDestroy()
	{
		cancel();

		super.onDestroy();
	}

	public FirmwareInfoResponse getFirmwareInfoResponse()
	{
		return firmwareInfoResponse;
	}

	private class CheckLastVersion extends FirmwareUpdaterBaseCallback implements LogiResultCallback<FirmwareInfoResponse>
	{
		private String minimalFwVersion;

		CheckLastVersion(String minimalFwVersion)
		{
			this.minimalFwVersion = minimalFwVersion;
		}

		@Override
		public void onSuccess(FirmwareInfoResponse payload)
		{
			if (payload == null)
			{
				handleStateChange(UpdateState.FAILED);
				return;
			}

			// A null minimal version is always treated as too low.
			if (minimalFwVersion != null && FirmwareVersionChecker.isVersionCompatible(minimalFwVersion, payload.version))
			{
				firmwareInfoResponse = payload;
				handleStateChange(UpdateState.LAST_VERSION_RECEIVED);
			}
			else
			{
				handleStateChange(UpdateState.LAST_VERSION_TOO_LOW);
				// A version that is too low ends the service after the listener has been told.
				stopSelf();
			}

		}
	}

	/**
	 * Cancels all three tracked commands, the pending accessory lookup and every delayed handler
	 * task, and resets the reboot state.
	 */
	private void cancel()
	{
		mAccessoryManager.cancelCommand(mRestartUpdateFirmwareCmdId);
		mAccessoryManager.cancelCommand(mUpdateFirmwareCmdId);
		mAccessoryManager.cancelCommand(mInvalidateConfigurationCmdId);

		mRebootState = CameraRebootState.UNDEFINED;

		if (mCheckCameraRequest != null)
		{
			mCheckCameraRequest.cancel();
			mCheckCameraRequest = null;
		}

		mHandler.removeCallbacksAndMessages(null);
	}

	public void invalidateAccessoryConfiguration()
	{
		// The command id is stored so cancel() can stop a pending configuration refresh; success
		// resumes polling and failure ends the update.
		mInvalidateConfigurationCmdId = mAccessoryManager.executeCommand(mAccessoryID, new GetConfiguration(),
				new GetConfigurationCommandCallback(new GetConfigurationCommandCallback.Callback()
				{
					@Override
					public void onSuccess()
					{
						loadCameraVersion();
					}

					@Override
					public void onFail()
					{
						handleFailedState(UpdateState.FAILED, "Get Configuration command failed");
					}
				}));
	}

	public void loadCameraVersion()
	{
		Logger2.e(getClass().getSimpleName()).i("loadCameraVersion ");
		// cancel() resets the reboot state, so it is saved and restored to carry the reboot
		// tracking over to the next poll.
		CameraRebootState rebootState = mRebootState;
		cancel();
		mRebootState = rebootState;

		if (mCheckCameraRequest != null)
		{
			mCheckCameraRequest.cancel();
			mCheckCameraRequest = null;
		}

		// After 5 s the accessory is fetched again, and GetCameraCallback decides whether to
		// succeed, fail or poll again.
		mHandler.postDelayed(() -> mCheckCameraRequest = mAccessoryManager.getAccessoryById(mAccessoryID, new GetCameraCallback()), GETTING_READY_DELAY);
	}
}
