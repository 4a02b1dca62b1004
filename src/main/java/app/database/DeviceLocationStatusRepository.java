/*
 * Keeps one DeviceLocationStatus row per accessory and device pair, holding a location opt-in flag
 * and a fence status flag. Rows are read by accessory, by device or by both. saveOptIn and
 * saveFenceStatus change one flag on an existing row in place, or insert a new keyed row when none
 * exists. replaceForAccessory swaps out every row of one accessory at once. List results pass
 * through realm.y0.
 */
package app.database;

import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import io.realm.n0_2;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationStatusRepository {

    private n0_2 realm;

    public DeviceLocationStatusRepository(n0_2 realm) {
        this.realm = realm;
    }

    public List<DeviceLocationStatus> findByAccessoryId(String accessoryId) {
        // Returns one status per device stored for this accessory.
        return realm.y0(realm.W0(DeviceLocationStatus.class).f("accessoryId", accessoryId).h());
    }

    /**
     * @param deviceId id of the device for which we want the status
     * @return list of statuses for all accessories of this device.
     */
    public List<DeviceLocationStatus> findByDeviceId(String deviceId) {
        return realm.y0(realm.W0(DeviceLocationStatus.class).f("deviceId", deviceId).h());
    }

    /**
     * Keeps the accessory ids of statuses whose isLocationOptIn is true: with accessory A opted in
     * and B not, the result is [A]. The argument is matched as a deviceId.
     */
    public List<String> getOptInAccessoryIds(String deviceSerialNumber) {
        List<DeviceLocationStatus> statuses = findByDeviceId(deviceSerialNumber);

        List<String> accessoryIds = new ArrayList<>();
        for (DeviceLocationStatus status : statuses) {
            if (status.isLocationOptIn()) accessoryIds.add(status.getAccessoryId());
        }

        return accessoryIds;
    }

    public DeviceLocationStatus findByAccessoryAndDevice(String accessoryId, String deviceId) {
        // Both ids must match; the i() result is cast as in the other single-row finders.
        return (DeviceLocationStatus) realm.W0(DeviceLocationStatus.class).f("accessoryId", accessoryId)
                .f("deviceId", deviceId)
                .i();
    }

    public void deleteByAccessoryAndDevice(String accessoryId, String deviceId) {
        realm.i();
        realm.W0(DeviceLocationStatus.class).f("accessoryId", accessoryId)
                .f("deviceId", deviceId).h().c();
        realm.G();
    }

    public void deleteByDeviceId(String deviceId) {
        realm.i();
        realm.W0(DeviceLocationStatus.class)
                .f("deviceId", deviceId).h().c();
        realm.G();
    }

    public DeviceLocationStatus saveOptIn(String accessoryId, String deviceId, boolean isOptedId) {
        // This object is used only when no row exists for the pair; an existing row just gets its
        // opt-in flag changed, and its fence status stays as it was.
        DeviceLocationStatus status = new DeviceLocationStatus();
        status.setKey(accessoryId, deviceId);
        status.setLocationOptIn(isOptedId);
        realm.i();
        // The lookup and the change both sit between realm.i() and realm.G().
        DeviceLocationStatus statusRealm = findByAccessoryAndDevice(accessoryId, deviceId);
        if (statusRealm != null) {
            statusRealm.setLocationOptIn(isOptedId);
        } else {
            // For a new pair, the object returned by C0 replaces the local one and is what the
            // method returns.
            statusRealm = realm.C0(status);
        }
        realm.G();
        return statusRealm;
    }

    public void replaceForAccessory(String accessoryId, List<DeviceLocationStatus> deviceLocationStatuses) {
        realm.i();
        // Old rows of the accessory are removed first, so an empty list leaves it with no
        // statuses.
        realm.W0(DeviceLocationStatus.class).f("accessoryId",accessoryId).h().c();
        for (DeviceLocationStatus status : deviceLocationStatuses) {
            // Each key is rebuilt from the status's own accessoryId and deviceId, not from the
            // accessoryId parameter.
            status.setKey(status.getAccessoryId(), status.getDeviceId());
        }
        realm.D0(deviceLocationStatuses);
        realm.G();
    }

    public DeviceLocationStatus saveFenceStatus(String accessoryId, String deviceId, boolean fenceStatus) {
        // This mirrors saveOptIn for the fence flag: an existing row keeps its opt-in value and
        // only its fenceStatus changes, while a new row gets its key and fenceStatus.
        DeviceLocationStatus status = new DeviceLocationStatus();
        status.setKey(accessoryId, deviceId);
        status.setFenceStatus(fenceStatus);
        realm.i();
        DeviceLocationStatus statusRealm = findByAccessoryAndDevice(accessoryId, deviceId);
        if (statusRealm != null) {
            statusRealm.setFenceStatus(fenceStatus);
        } else {
            statusRealm = realm.C0(status);
        }
        realm.G();
        return statusRealm;
    }
}
