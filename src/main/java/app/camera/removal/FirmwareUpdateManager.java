/*
 * Watches connected accessories, prompts the user when newer firmware is known, and launches the
 * update screen. Each work item is posted to this Handler as a FirmwareMessage ordinal. An
 * accessory update either schedules a delayed prompt from cached data or posts a request for the
 * next version. The answer goes into a static cache that every instance shares and that is cleared
 * every 12 hours. Prompts are throttled by a per-accessory timestamp in preferences and are
 * skipped for low battery, lock mode or suppression. stop() cancels queued messages, the open
 * dialog and the tracked request. Queued prompts show only once setContext() has supplied a
 * context.
 */
package app.camera.removal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.activity.FirmwareUpdateActivity;

import java.util.HashMap;
import java.util.Map;

import app.camera.removal.FirmwareUpdateView.UpdatePermissions;
import app.util.DialogUtils;
import app.util.FirmwareVersionChecker;

import logging.Logger2;

import org.joda.time.DateTime;

public class FirmwareUpdateManager extends Handler {
	final String tag = this.getClass().getSimpleName();
	
	private static final int PROMPT_DELAY_DETECTED = 30; //seconds
	private static final int PROMPT_DELAY_ERROR = 60; //seconds
	/**
	 * 12 × 60 × 60 × 1000 = 43,200,000 ms, the interval between cache clears.
	 */
	private static final int MAP_REFRESH_TIME = 43200000; // 12 hours

	private FirmwareUpdateListener listener;
	private Context context;
	private UpdatePermissions callback;
	private ApplicationPreferences preferences;
	private AccessoryManager accessoryManager;
	private CancelableRequest pendingRequest;

	private AlertDialog promptDialog;
	/**
	 * Set once in the constructor; when true, showUpdatePrompt never opens a dialog.
	 */
	private boolean suppressPrompts;
	/**
	 * Static, so every manager reads and fills the same map from accessory id to latest version;
	 * entries are updated in place by cacheVersion and handed out only as copies.
	 */
	private static Map<String, FirmwareVersion> versionCache = new HashMap<>();

	/**
	 * Delay for the next scheduled prompt. schedulePrompt resets it to 30 s after each use, so
	 * setPromptDelay(true) lengthens just one prompt to 60,000 ms.
	 */
	private int promptDelaySeconds = PROMPT_DELAY_DETECTED;
	

	public FirmwareUpdateManager(boolean suppressFwUpdate) {
		this.suppressPrompts = suppressFwUpdate;
		preferences = CircleClientApplication.getInstance().getPreferences();
		accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
		// The first cache clear is queued here; handleMessage requeues it each time it runs, and
		// stop() removes it.
		sendEmptyMessageDelayed(FirmwareMessage.RefreshMap.ordinal(), MAP_REFRESH_TIME);
	}


	private void schedulePrompt(AccessoryInfo info) {
		// At most one prompt is queued or shown at a time, and an accessory prompted within the
		// last 7 days is skipped.
		if (isPromptPending() || !shouldShowPrompt(info)) {
			return;
		}

		Message msg = new Message();
		msg.what = FirmwareMessage.NewFirmwareUpdatePrompt.ordinal();
		msg.obj = info;
		sendMessageDelayed(msg, promptDelaySeconds * 1000);
		promptDelaySeconds = PROMPT_DELAY_DETECTED;
	}
	
	private void cacheVersion(AccessoryInfo info) {
		// An existing entry is mutated rather than replaced, so the map keeps one object per
		// accessory id.
		if (versionCache.get(info.accessoryId) == null) versionCache.put(info.accessoryId, new FirmwareVersion(info.version.version, info.version.firmwareId));
		else {
			versionCache.get(info.accessoryId).firmwareId = info.version.firmwareId;
			versionCache.get(info.accessoryId).version = info.version.version;
		}
	}

	private void checkAccessoryVersion(AccessoryInfo info) {
		// Data counts as fresh when a cached version exists and either equals the running firmware
		// or carries a firmware id. The placeholder written after an empty response holds the
		// running version, so it passes the first test and stops further requests.
		FirmwareVersion newVersion = getCachedVersion(info.accessoryId);

		//If we have up to date data for this accessory, let's show a prompt
		if (newVersion != null && !TextUtils.isEmpty(newVersion.version) && (info.firmwareVersion.equals(newVersion.version) || !TextUtils.isEmpty(newVersion.firmwareId))) {
			//If the current version is up to date or even greater that the one at map, then we don't need to continue checking
			if (FirmwareVersionChecker.isVersionCompatible(newVersion.version, info.firmwareVersion)) {
				// stop() here also clears the queued cache refresh, the context and the
				// permissions callback.
				stop();
			} else if (!info.lowBattery) {
				// The prompt shows this copy of the cached version, so later cache changes do not
				// alter it.
				info.version = newVersion;
				schedulePrompt(info);
			}
		} else {
			//If we don't have data for this accessory, or if we have old data that needs to be refreshed, let's request it
			removeMessages(FirmwareMessage.RequestFirmware.ordinal());
			if (pendingRequest != null) { //Cancel any old request
				pendingRequest.cancel();
				pendingRequest = null;
			}
			// The answer is only cached. A prompt is considered on the next onAccessoryUpdated
			// call, which finds the fresh entry.
			requestFirmware(info);
		}
	}

	private void dismissPrompt(AccessoryInfo info) {
		if (!info.lowBattery) return;

		// if you're using low battery get rid of the prompt.
		removeMessages(FirmwareMessage.NewFirmwareUpdatePrompt.ordinal());
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}
	}


	private AccessoryInfo toAccessoryInfo(Accessory accessory) {
		AccessoryInfo accInfo = new AccessoryInfo();

		accInfo.accessoryId = accessory.accessoryId;
		accInfo.connected = accessory.isConnected();
		accInfo.firmwareVersion = accessory.configuration.getFirmwareVersion();
		accInfo.modelNumber = accessory.configuration.getModelNumber();
		accInfo.macAddress = accessory.configuration.getMacAddress();
		accInfo.isComet = accessory.isComet();
		accInfo.isPirWakeUp = accessory.isPirWakeUp();
		accInfo.isWiredMount = accessory.isWiredMount();
		// battery levels below 41 count as low
		accInfo.lowBattery = accessory.configuration.getBatteryLevel() < 41;

		return accInfo;
	}


	private void recordPromptTime(AccessoryInfo info, DialogInterface dialog, int which) {
		// The timestamp is stored as DateTime text so shouldShowPrompt can parse it back; only the
		// prompt's cancel button records it.
		preferences.setLastFWUpdatePrompt(info.accessoryId, new DateTime().toString());
	}

	/**
	 * Returns false when there is no cached entry, so a caller sees no newer version until a
	 * request has filled the cache.
	 */
	public static boolean hasNewerVersion(String accessoryId, String fwVersion) {
		FirmwareVersion cachedVersion = versionCache.get(accessoryId);
		return cachedVersion != null && !FirmwareVersionChecker.isVersionCompatible(cachedVersion.version, fwVersion);
	}

	private void requestFirmware(AccessoryInfo info) {
		Message msg = new Message();
		msg.what = FirmwareMessage.RequestFirmware.ordinal();
		msg.obj = info;
		// Posted with no delay, so the request is made from handleMessage on this Handler's
		// thread, where it becomes pendingRequest.
		sendMessageDelayed(msg, 0);
	}
	
	/**
	 * Snapshot of an accessory taken by toAccessoryInfo; version stays null until a cached or
	 * fetched version is attached.
	 */
	private class AccessoryInfo {
		String accessoryId;
		String firmwareVersion;
		String modelNumber;
		String macAddress;
		boolean connected;
		boolean lowBattery;
		FirmwareVersion version;
		boolean isComet;
		boolean isWiredMount;
		boolean isPirWakeUp;
	}
	
	private class FirmwareVersion {
		String version;
		String firmwareId;

		public FirmwareVersion(String version, String firmwareId) {
			this.version = version;
			this.firmwareId = firmwareId;
		}

		/**
		 * Copy constructor used by getCachedVersion, so callers cannot change cache entries.
		 */
		public FirmwareVersion(FirmwareVersion options) {
			this.version = options.version;
			this.firmwareId = options.firmwareId;
		}
	}
	
	private void showUpdatePrompt(Context context, AccessoryInfo info, UpdatePermissions permissions) {
		// Shows nothing if a dialog is already open, prompts are suppressed, lock mode is on or no
		// context is given.
		if (promptDialog == null && !suppressPrompts) {
			if (new UpdateLockToggle().isLockChangesEnabled()) {
				return;
			}

			if (context != null) {
				Logger2.tag(this.getClass().getSimpleName()).info("showFwUpdatePrompt ");
				promptDialog = DialogUtils.showDialogWithTwoButtons(context,
						context.getString(R.string.firmware_update_title),
						context.getString(R.string.firmware_update_message,
								info.firmwareVersion,
								info.version.version),
						context.getString(R.string.settings_accessory_dialog_ok).toUpperCase(),
						context.getString(R.string.settings_accessory_dialog_cancel).toUpperCase(), (dialog, btnIndex) -> {
					// Both buttons clear promptDialog first so isPromptPending allows the next
					// prompt; confirm launches the update, and cancel records the prompt time.
					promptDialog = null;
					onUpdateConfirmed(context, info, permissions, dialog, btnIndex);

				}, (dialogInterface, i) -> {
					promptDialog = null;
					recordPromptTime(info, dialogInterface, i);
				});
				DialogUtils.showDialogSafely(promptDialog, permissions);
			}
		}
	}

	private void launchUpdate(Context context, String accessoryId, boolean isConnected, Intent intent, UpdatePermissions permissions) {
		// Writes the marker that shouldShowPrompt treats as "always prompt", so later prompts for
		// this accessory skip the 7-day wait until a cancel records a time again.
		preferences.setLastFWUpdatePrompt(accessoryId, "UPDATE_FW_FIRST_TIME");

		if (!isConnected) {
			String message = context.getString(R.string.firmware_not_connected);
			DialogUtils.showDialogSafely(DialogUtils.showInfoDialog(context, message), permissions);
			return;
		}

		//New Activity creation
		if (listener != null) {
			listener.onUpdateStarted();
		}
		context.startActivity(intent);
	}


	private boolean shouldShowPrompt(AccessoryInfo info) {
		if (preferences.getLastFWUpdatePrompt(info.accessoryId).equals("UPDATE_FW_FIRST_TIME")) return true; //Should always show the first prompt
		// Prompts only when the last recorded prompt is more than 7 days old. A prompt recorded 8
		// days ago lies a day before now minus 7 days, giving true; one from 6 days ago gives
		// false.
		return new DateTime().minusDays(7).isAfter(new DateTime(preferences.getLastFWUpdatePrompt(info.accessoryId)));
	}



	public void onAccessoryUpdated(Accessory accessory) {
		// A null or disconnected accessory stops all pending work instead of checking versions.
		if (!isAccessoryConnected(accessory)) {
			stop();
			return;
		}

		AccessoryInfo accInfo = toAccessoryInfo(accessory);
		// Low battery removes any queued or open prompt before the check, and
		// checkAccessoryVersion then skips scheduling a new one.
		dismissPrompt(accInfo);
		checkAccessoryVersion(accInfo);
	}

	public void fetchNextVersion(Accessory accessory) {
		if (accessory == null) return;
		Logger2.tag(FirmwareUpdateManager.class.getSimpleName()).info("fetchNextFirmwareVersion for " + accessory.accessoryId);

		if (!isAccessoryConnected(accessory)) return; //If disconnected we don't care :)

		AccessoryInfo accInfo = toAccessoryInfo(accessory);
		FirmwareVersion newVersion = getCachedVersion(accInfo.accessoryId);

		//If we already have up to date data for this accessory, we don't need to update it
		if (newVersion != null && !TextUtils.isEmpty(newVersion.version) && (accInfo.firmwareVersion.equals(newVersion.version) || !TextUtils.isEmpty(newVersion.firmwareId))) {
			return;
		} else {
			// This request is not kept in pendingRequest, so neither stop() nor
			// checkAccessoryVersion cancels it; its result only fills the cache.
			accessoryManager.getNextFirmwareVersion(accInfo.modelNumber, accInfo.firmwareVersion, accInfo.macAddress, accInfo.accessoryId, new LogiResultCallback<FirmwareInfoResponse>() {
				@Override
				public void onSuccess(FirmwareInfoResponse response) {
					if (response == null) {
						accInfo.version = new FirmwareVersion(accInfo.firmwareVersion, ""); //Create empty data to avoid future refreshes
						cacheVersion(accInfo);
						stop();
					} else {
						accInfo.version = new FirmwareVersion(response.version, response.firmwareId);
						cacheVersion(accInfo);
					}
				}

				@Override
				public boolean onError(LogiError error) {
					Logger2.tag(FirmwareUpdateManager.class.getSimpleName()).info("fetchNextFirmwareVersion fail " + error);
					return false;
				}
			});
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message this Handler sends uses a FirmwareMessage ordinal as its what code, which
		// is mapped back here.
		FirmwareMessage type = FirmwareMessage.values()[msg.what];
		Logger2.tag(this.getClass().getSimpleName()).info("handleMessage %s", type);

		switch (type) {
		case NewFirmwareUpdatePrompt:
			// Uses the context and permissions set through setContext and setCallback, not values
			// carried in the message.
			showUpdatePrompt(context, (AccessoryInfo) msg.obj, callback);
			break;
		case RequestFirmware:
			AccessoryInfo info = (AccessoryInfo) msg.obj;
			// Kept so that a newer check or stop() can cancel it.
			pendingRequest = accessoryManager.getNextFirmwareVersion(info.modelNumber, info.firmwareVersion, info.macAddress, info.accessoryId, new FirmwareVersionCallback(info));
			break;
		case RefreshMap:
			// Clearing the shared cache makes the next accessory update request fresh versions;
			// the clear then requeues itself, repeating every 12 hours.
			versionCache.clear();
			sendEmptyMessageDelayed(FirmwareMessage.RefreshMap.ordinal(), MAP_REFRESH_TIME);
			break;
		}
	}

	public void onUserUpdateRequest(Context activity, Accessory accessory, UpdatePermissions permissions) {
		// Stopping first cancels queued prompts and requests, so no automatic prompt competes with
		// the one shown here.
		stop();

		FirmwareVersion cachedVersion = getCachedVersion(accessory.accessoryId);
		String currentVersion = accessory.configuration.getFirmwareVersion();
		String newVersion = cachedVersion != null ? cachedVersion.version : null;
		// If there is no cached version, or the cached one is compatible with the running
		// firmware, the "currently latest" dialog is shown. Otherwise the cached copy drives a
		// prompt built with the caller's context.
		if (newVersion == null || FirmwareVersionChecker.isVersionCompatible(newVersion, currentVersion)) {
			Logger2.tag(this.getClass().getSimpleName()).info("onUserFwUpdateRequest Woohoo");
			DialogUtils.showDialogSafely(DialogUtils.showMessageDialogWithListener(activity, activity.getString(R.string.firmware_update_title), String.format(activity.getString(R.string.firmware_currently_latest), currentVersion), null), permissions);
		} else {
			Logger2.tag(this.getClass().getSimpleName()).info("onUserFwUpdateRequest showPrompt");
			AccessoryInfo info = toAccessoryInfo(accessory);
			info.version = cachedVersion;
			showUpdatePrompt(activity, info, permissions);
		}
	}

	/**
	 * Builds the update-screen intent from a live Accessory; startUpdateFromInfo builds the same
	 * extras from a snapshot.
	 */
	public void startUpdateByVersion(Context context, Accessory accessory, String fwVersionToUpdate, final String fwId, UpdatePermissions permissions) {
		Logger2.tag(this.getClass().getSimpleName()).info("startUpdateFWProcessByVersion accId %s fwVersion %s fwId %s", accessory.accessoryId, fwVersionToUpdate, fwId);
		Intent intent = new Intent(context, FirmwareUpdateActivity.class);
		intent.putExtra("firmwareIdToUpdate", fwId);
		intent.putExtra("accessoryIdToUpdate", accessory.accessoryId);
		intent.putExtra("firmwareVERSIONToUpdate", fwVersionToUpdate);
		intent.putExtra("accessoryIsComet", accessory.isComet());
		intent.putExtra("accessoryIsWired", accessory.isWiredMount());
		intent.putExtra("accessoryIsPirWakeUp", accessory.isPirWakeUp());
		intent.putExtra("accessoryMacAddress", accessory.configuration.getMacAddress());

		launchUpdate(context, accessory.accessoryId, accessory.isConnected(), intent, permissions);
	}

	public void startUpdateFromInfo(Context context, AccessoryInfo info, String fwVersionToUpdate, final String fwId, UpdatePermissions permissions) {
		Logger2.tag(this.getClass().getSimpleName()).info("startUpdateFWProcessByVersion accId %s fwVersion %s fwId %s", info.accessoryId, fwVersionToUpdate, fwId);
		Intent intent = new Intent(context, FirmwareUpdateActivity.class);
		intent.putExtra("firmwareIdToUpdate", fwId);
		intent.putExtra("accessoryIdToUpdate", info.accessoryId);
		intent.putExtra("firmwareVERSIONToUpdate", fwVersionToUpdate);
		intent.putExtra("accessoryIsComet", info.isComet);
		intent.putExtra("accessoryIsWired", info.isWiredMount);
		intent.putExtra("accessoryIsPirWakeUp", info.isPirWakeUp);
		intent.putExtra("accessoryMacAddress", info.macAddress);

		launchUpdate(context, info.accessoryId, info.connected, intent, permissions);
	}


	public void startUpdateByMinimalVersion(Context context, Accessory accessory, String version, UpdatePermissions permissions) {
		Logger2.tag(this.getClass().getSimpleName()).info("startUpdateFwProcessByMinimalVersion %s %s", accessory.accessoryId, version);
		// Unlike launchUpdate, this path leaves the stored prompt time unchanged and passes a
		// minimal version instead of a firmware id.
		if (!isAccessoryConnected(accessory)) {
			DialogUtils.showDialogSafely(DialogUtils.showInfoDialog(context, context.getString(R.string.firmware_not_connected)), permissions);
			return;
		}

		//New Activity creation
		if (listener != null) {
			listener.onUpdateStarted();
		}
		Intent intent = new Intent(context, FirmwareUpdateActivity.class);
			intent.putExtra("accessoryIdToUpdate", accessory.accessoryId);
			intent.putExtra("accessoryMacAddress", accessory.configuration.getMacAddress());
		intent.putExtra("firmwareMinimalVERSIONToUpdate", version);
			intent.putExtra("current fw accessory ", accessory.configuration.getFirmwareVersion());
		intent.putExtra("accessory model", accessory.configuration.getModelNumber()) ;
			intent.putExtra("accessoryIsComet", accessory.isComet());
			intent.putExtra("accessoryIsWired", accessory.isWiredMount());
			intent.putExtra("accessoryIsPirWakeUp", accessory.isPirWakeUp());
		context.startActivity(intent);
	}

	public void stop() {
		Logger2.tag(this.getClass().getSimpleName()).info("stop ");
		removeMessages(FirmwareMessage.RequestFirmware.ordinal());
		removeMessages(FirmwareMessage.RefreshMap.ordinal());
		removeMessages(FirmwareMessage.NewFirmwareUpdatePrompt.ordinal());
		// Removes every message and callback queued on this Handler, so the 12-hour cache clear
		// ends until another manager is built.
		removeCallbacksAndMessages(null);
		setContext(null);
		setCallback(null);
		
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}

		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}


	private FirmwareVersion getCachedVersion(String accessoryId) {
		// Returns a copy, so callers such as checkAccessoryVersion can attach it to an
		// AccessoryInfo without touching the shared entry.
		return versionCache.get(accessoryId) == null ? null : new FirmwareVersion(versionCache.get(accessoryId));
	}

	public static boolean isAccessoryConnected(Accessory accessory) {
		return (accessory != null && accessory.isConnected());
	}

	private boolean isPromptPending() {
		// A prompt is pending while one is queued or while its dialog is open.
		return hasMessages(FirmwareMessage.NewFirmwareUpdatePrompt.ordinal()) || promptDialog != null;
	}

	private void onUpdateConfirmed(Context context, AccessoryInfo info, UpdatePermissions permissions, DialogInterface dialog, int which) {
		// Updates to the version and firmware id attached when the prompt was shown.
		startUpdateFromInfo(context, info, info.version.version, info.version.firmwareId, permissions);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCallback(UpdatePermissions callback) {
		this.callback = callback;
	}

	public void setPromptDelay(boolean error) {
		promptDelaySeconds = error ? PROMPT_DELAY_ERROR : PROMPT_DELAY_DETECTED;
	}

	public void setUpdateListener(FirmwareUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * While the camera's audio is on, no update prompt interrupts it: a queued prompt is dropped
	 * and a shown one closed. Later checks schedule prompts as before.
	 */
	public void setAudioEnabled(boolean enabled) {
		if (!enabled) {
			return;
		}
		removeMessages(FirmwareMessage.NewFirmwareUpdatePrompt.ordinal());
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}
	}


	/**
	 * Callback for requests posted by requestFirmware; it carries the AccessoryInfo so the answer
	 * is cached under that accessory.
	 */
	private class FirmwareVersionCallback implements LogiResultCallback<FirmwareInfoResponse> {
		
		private AccessoryInfo info;

		public FirmwareVersionCallback(AccessoryInfo info) {
			this.info = info;
		}

		@Override
		public void onSuccess(FirmwareInfoResponse response) {
			if (response == null) {
				this.info.version = new FirmwareVersion(this.info.firmwareVersion, ""); //Create empty data to avoid future refreshes
				cacheVersion(this.info);
				stop();
			} else {
				this.info.version = new FirmwareVersion(response.version, response.firmwareId);
				cacheVersion(this.info);
			}
		}

		@Override
		public boolean onError(LogiError error) {
			Logger2.tag(this.getClass().getSimpleName()).log("Failed to get the latest FW version. Ignorring.");

			// Errors are only logged and nothing is cached, so the next accessory update posts
			// another request.
			return true;
		}
	}

	/**
	 * Told just before the update screen starts, from launchUpdate and
	 * startUpdateByMinimalVersion.
	 */
	public interface FirmwareUpdateListener {
		void onUpdateStarted();
	}
}
