/*
 * Keeps device location statuses per accessory. loadDeviceLocations asks LocationManager for every
 * device's status and names this object as the callback; onSuccess or onError then stores or
 * reports the answer. Every outcome goes out as a DeviceLocationResult on one q_2 holder, which
 * getDeviceLocationsLiveData returns. Only one load is tracked at a time, through pendingRequestId
 * and locationRequest; a load for another accessory cancels the current one. updateOptIn goes
 * through AnalyticsTracker, records the answer in the local store and GeofenceManager, and
 * publishes the complete result two seconds later from the Handler. The lookup methods read only
 * the local store.
 */
package app.viewmodel;

import android.os.Handler;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.DeviceLocationResult;
import com.garnelix.circle.data.core.vo.OptedInDeviceInfo;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import app.database.DeviceLocationStatusRepository;
import app.devices.GeofenceManager;
import app.registration.AnalyticsTracker;
import app.util.DateTimeUtils;

import location.AccessoryLocationRepository;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationRepositoryImpl implements DeviceLocationRepository, LogiResultCallback<List<DeviceLocationStatus>>
{
	private LocationManager locationManager;

	private GeofenceManager optInPreferences;

	private AccessoryLocationRepository fenceManager;

	private DeviceLocationStatusRepository localLocationStore;

	private androidx.lifecycle.q_2<DeviceLocationResult> locationResultLiveData;

	/**
	 * Non-null only while a load is in flight. isRequestPending uses it, together with
	 * pendingRequestId, to detect duplicate loads.
	 */
	private CancelableRequest locationRequest;

	private AnalyticsTracker deviceSettingsManager;

	/**
	 * Accessory id of the in-flight load. onSuccess and onError have no accessory argument and use
	 * this field to know which accessory the answer belongs to.
	 */
	private String pendingRequestId;

	/**
	 * Created with no arguments, so it runs posts on the looper of the thread that constructs the
	 * repository. It carries only the delayed opt-in results, and removeCallbacksAndMessages(null)
	 * drops all of them at once.
	 */
	private Handler handler;

	public DeviceLocationRepositoryImpl(LocationManager locationManager,
			DeviceLocationStatusRepository localLocationStore, GeofenceManager optInPreferences,
			AnalyticsTracker deviceSettingsManager, AccessoryLocationRepository fenceManager)
	{
		this.localLocationStore = localLocationStore;
		this.locationManager = locationManager;
		this.optInPreferences = optInPreferences;
		this.deviceSettingsManager = deviceSettingsManager;
		this.fenceManager = fenceManager;
		this.locationResultLiveData = new androidx.lifecycle.q_2<>();
		this.handler = new Handler();
	}

	/**
	 * Returns the first status whose device id equals the given id, or null when none matches.
	 */
	private DeviceLocationStatus findStatusByDeviceId(String privateDeviceId,
			List<DeviceLocationStatus> allLocations)
	{
		DeviceLocationStatus statusFound = null;
		for (DeviceLocationStatus status : allLocations)
		{
			if (status.getDeviceId().equals(privateDeviceId))
			{
				statusFound = status;
				break;
			}
		}
		return statusFound;
	}

	private void postCompleteResult(DeviceLocationResult.ChangesType opType, String accUuid,
			List<DeviceLocationStatus> locations)
	{
		DeviceLocationResult result = DeviceLocationResult
				.completeInstance(opType, accUuid, locations);
		locationResultLiveData.k(result);
	}

	private void postFailedResult(DeviceLocationResult.ChangesType opType, String accUuid,
			LogiError error)
	{
		// A failure still carries the statuses stored for the accessory, so observers keep the
		// last known data alongside the error.
		DeviceLocationResult result = DeviceLocationResult
				.failedInstance(opType, accUuid, getLocationStatuses(accUuid), error);
		locationResultLiveData.k(result);
	}

	private void postSendingResult(DeviceLocationResult.ChangesType opType, String accUuid)
	{
		DeviceLocationResult result = DeviceLocationResult
				.sendingInstance(opType, accUuid, getLocationStatuses(accUuid));
		locationResultLiveData.k(result);
	}

	@Override
	public void loadDeviceLocations(String accessoryId)
	{
		// Example: load("A") while A is in flight posts only a sending result and starts no second
		// request. load("B") instead cancels A and starts B.
		if (isRequestPending(accessoryId))
		{
			//ignore
			postSendingResult(DeviceLocationResult.ChangesType.GET_ALL_DEVICES, accessoryId);
			return;
		}

		// Cancelling also posts an empty result and drops queued opt-in posts before the new
		// sending result goes out.
		cancelPendingRequest();
		// Recorded before the request starts, because the callbacks read it.
		this.pendingRequestId = accessoryId;
		this.locationRequest = locationManager.getAllDevicesLocations(accessoryId, this);
		postSendingResult(DeviceLocationResult.ChangesType.GET_ALL_DEVICES, accessoryId);
	}

	@Override
	public boolean onError(LogiError error)
	{
		// The failure is posted while pendingRequestId still names the accessory;
		// cancelPendingRequest clears the id afterwards.
		postFailedResult(DeviceLocationResult.ChangesType.GET_ALL_DEVICES, this.pendingRequestId, error);
		cancelPendingRequest();
		return false;
	}

	@Override
	public void onSuccess(List<DeviceLocationStatus> deviceLocationStatusList)
	{
		// A null answer is treated as an empty list, so the store receives a list rather than
		// null.
		if (deviceLocationStatusList == null)
		{
			deviceLocationStatusList = new ArrayList<>();
		}
		this.localLocationStore
				.replaceForAccessory(this.pendingRequestId, deviceLocationStatusList);
		// Posts the statuses read back from the store rather than the received list, so the result
		// matches what the store now holds for the accessory. The id is read before
		// cancelPendingRequest clears it.
		postCompleteResult(DeviceLocationResult.ChangesType.GET_ALL_DEVICES, this.pendingRequestId,
				getLocationStatuses(pendingRequestId));
		cancelPendingRequest();
	}

	private List<DeviceLocationStatus> getLocationStatuses(String accessoryId)
	{
		return this.localLocationStore.findByAccessoryId(accessoryId);
	}

	private boolean isRequestPending(String accessoryUuid)
	{
		return this.pendingRequestId != null && this.pendingRequestId.equals(accessoryUuid)
				&& locationRequest != null;
	}

	/**
	 * Public and also called after every load outcome. Each call posts emptyInstance, so observers
	 * receive an empty result right after each complete or failed load and must handle it. It also
	 * drops any delayed opt-in result that has not yet run.
	 */
	public void cancelPendingRequest()
	{
		if (locationRequest != null)
		{
			locationRequest.cancel();
			locationRequest = null;
		}

		handler.removeCallbacksAndMessages(null);
		pendingRequestId = null;

		locationResultLiveData.k(DeviceLocationResult.emptyInstance());
	}

	@Override
	public LiveData<DeviceLocationResult> getDeviceLocationsLiveData()
	{
		return locationResultLiveData;
	}

	@Override
	public List<DeviceLocationStatus> getDeviceLocations(String accessoryId)
	{
		return this.localLocationStore.findByAccessoryId(accessoryId);
	}

	@Override
	public boolean isLocationOptedIn(String accessoryId)
	{
		return this.optInPreferences.isGeofenceEnabled(accessoryId);
	}


	@Override
	public DeviceLocationStatus getDeviceLocationStatus(String accessoryId, String deviceId)
	{
		return this.localLocationStore.findByAccessoryAndDevice(accessoryId, deviceId);
	}

	@Override
	public void updateOptIn(String deviceUuid, String accessoryUuid, boolean isOptedIn)
	{
		// Callback for one opt-in change; its outcome goes out as UPDATE_OPT_IN results.
		AnalyticsTracker.OptInCallback callback =
										new AnalyticsTracker.OptInCallback()
										{
											private void postResult(final String accessoryUuid)
											{
												ke.a_2.e(getClass().getSimpleName()).i("setting complete result..");
												List<DeviceLocationStatus> locations =
														getLocationStatuses(accessoryUuid);
												postCompleteResult(DeviceLocationResult.ChangesType.UPDATE_OPT_IN, accessoryUuid, locations);
											}

											@Override
											public void onResult(String accId, String deviceId, boolean actionState)
											{
												// The local opt-in is saved and the geofence flag
												// set before the delayed post, so postResult reads
												// statuses that already include the change.
												localLocationStore.saveOptIn(accId, deviceId, actionState);
												if (actionState)
												{
													fenceManager.handleOptIn(accessoryUuid);
												}
												optInPreferences.setGeofenceEnabled(accId, actionState);
												ke.a_2.e(getClass().getSimpleName()).i("onResult called, result is posting..");
												// SECOND_IN_MILLIS * 2 is 2000 ms.
												handler.postDelayed(() -> postResult(accId), DateUtils.SECOND_IN_MILLIS * 2);
											}

											@Override
											public void onFailure(String accUuid, LogiError error)
											{
												postFailedResult(DeviceLocationResult.ChangesType.UPDATE_OPT_IN, accUuid, error);
											}
										};
		// The sending state goes out first. Any delayed result from an earlier opt-in is then
		// dropped, so it cannot land after this new sending result.
		postSendingResult(DeviceLocationResult.ChangesType.UPDATE_OPT_IN, accessoryUuid);
		handler.removeCallbacksAndMessages(null);
		deviceSettingsManager
				.updateOptIn(deviceUuid, accessoryUuid, isOptedIn, locationManager, callback);
	}


	@Override
	public List<OptedInDeviceInfo> getOptedInDevices(String accessoryId, String thisDeviceId,
			List<RegisteredDevice> registeredDevices)
	{
		// Returns one entry per registered device, in the order given; registeredDevices must be
		// non-null. Example: devices A and B, with a stored opted-in status for A only, give A
		// isOptedIn true and B false.
		List<OptedInDeviceInfo> devices = new ArrayList<>();
		List<DeviceLocationStatus> locations = getLocationStatuses(accessoryId);
		for (RegisteredDevice dev : registeredDevices)
		{
			DeviceLocationStatus status = findStatusByDeviceId(dev.realmGet$deviceId(), locations);
			OptedInDeviceInfo item = new OptedInDeviceInfo();
			item.deviceId = dev.getDeviceId();
			new DateTimeUtils();
			item.created = DateTimeUtils.parseDateTime(dev.realmGet$created());
			new DateTimeUtils();
			item.modified = DateTimeUtils.parseDateTime(dev.realmGet$modified());
			// With no stored status for the device, both fenceStatus and isOptedIn are false.
			item.fenceStatus = status != null && status.isFenceStatus();
			item.name = dev.realmGet$name();
			item.isOptedIn = status != null && status.isLocationOptIn();
			item.deviceModel = dev.realmGet$model();
			// True only for the entry whose id equals thisDeviceId; a null thisDeviceId marks
			// none.
			item.myDevice = dev.realmGet$deviceId().equals(thisDeviceId);
			item.deviceType = dev.realmGet$deviceType();
			devices.add(item);
		}

		return devices;
	}
}
