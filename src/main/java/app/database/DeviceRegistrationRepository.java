/*
 * Holds the registration of this device, read back through the fixed key
 * THIS_DEVICE_REGISTRATION_KEY. save stamps the key with setKey() before storing.
 * updateDeviceToken changes the token on the row found by that key. clear removes all
 * registrations. Each write runs between realm.i() and realm.G().
 */
package app.database;

import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;

import io.realm.n0_2;

import java.util.HashMap;

public class DeviceRegistrationRepository implements RealmRepository<DeviceRegistration> {
    private n0_2 realm;

    public DeviceRegistrationRepository(n0_2 realm) {
        this.realm = realm;
    }

    public void clear() {
        realm.i();
        // No field filter is applied, so every DeviceRegistration row is removed.
        realm.W0(DeviceRegistration.class).h().c();
        realm.G();
    }

    public DeviceRegistration getThisDevice() {
        HashMap<String, String> fields = new HashMap<>();
        // Returns null when no row carries this key.
        fields.put("key", "THIS_DEVICE_REGISTRATION_KEY");
        DeviceRegistration deviceRegistration = findFirst(realm, DeviceRegistration.class, fields);
        return deviceRegistration;
    }

    public void save(DeviceRegistration deviceRegistration) {
        realm.i();
        // setKey() is called on the object before it reaches C0, so the stored row carries its
        // key.
        deviceRegistration.setKey();
        realm.C0(deviceRegistration);
        realm.G();
    }

    /**
     * Updates the device token of the stored registration of this device, if there is one.
     */
    public void updateDeviceToken(String newToken) {
        realm.i();
        // The lookup and the token change share one realm.i() and realm.G() pair. With no stored
        // registration, nothing changes and the new token is dropped.
        DeviceRegistration thisDevice = getThisDevice();
        if (thisDevice != null) {
            thisDevice.realmSet$deviceToken(newToken);
        }
        realm.G();
    }
}
