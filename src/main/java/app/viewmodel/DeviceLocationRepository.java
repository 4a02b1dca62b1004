/*
 * Contract for device location statuses per accessory. It covers a LiveData of results, a load
 * trigger, synchronous lookups of stored statuses, an opt-in update and an opt-in check.
 * DeviceLocationRepositoryImpl supplies the shown implementation.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.DeviceLocationResult;
import com.garnelix.circle.data.core.vo.OptedInDeviceInfo;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import java.util.List;

public interface DeviceLocationRepository
{
	LiveData<DeviceLocationResult> getDeviceLocationsLiveData();

	void loadDeviceLocations(String accessoryId);

	List<DeviceLocationStatus> getDeviceLocations(String accessoryId);

	DeviceLocationStatus getDeviceLocationStatus(String accessoryId, String deviceId);

	void updateOptIn(String deviceId, String accessoryId, boolean value);

	/**
	 * thisDeviceId lets the implementation mark which registered device is the caller's own.
	 */
	List<OptedInDeviceInfo> getOptedInDevices(String accessoryId, String thisDeviceId,
			List<RegisteredDevice> registeredDevices);

	boolean isLocationOptedIn(String accessoryId);
}
