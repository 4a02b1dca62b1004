/*
 * Copies device fields between the stored RegisteredDevice and the DeviceRegistration payload, in
 * both directions; the two methods share no state, so one instance can be reused freely.
 */
package app.registration;

import android.text.TextUtils;

import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;

public class DeviceRegistrationMapper {

    public DeviceRegistrationMapper() {
    }

    /**
     * Returns a new DeviceRegistration filled from the source; the source's appVersion lands in
     * applicationVersion, and name, model and system id are read through plain getters rather than
     * the realm accessors used for the other fields.
     */
    public DeviceRegistration toRegistration(RegisteredDevice source) {
        DeviceRegistration target = new DeviceRegistration();
        target.realmSet$applicationId(source.realmGet$applicationId());
        target.realmSet$deviceToken(source.realmGet$deviceToken());
        target.realmSet$deviceSystemId(source.getDeviceSystemId());
        target.realmSet$deviceType(source.realmGet$deviceType());
        target.realmSet$applicationVersion(source.realmGet$appVersion());
        target.realmSet$deviceName(source.getName());
        target.realmSet$deviceModel(source.getModel());
        target.realmSet$osVersion(source.realmGet$osVersion());
        target.realmSet$osLanguage(source.realmGet$osLanguage());
        return target;
    }

    /**
     * Overwrites the stored device in place from the registration, with one exception: the name is
     * taken from the registration only when the stored name is null or empty, so an existing name
     * survives every update.
     */
    public void updateDevice(RegisteredDevice tokenPrefs, DeviceRegistration registration) {
        tokenPrefs.realmSet$deviceSystemId(registration.realmGet$deviceSystemId());
        tokenPrefs.realmSet$deviceToken(registration.realmGet$deviceToken());
        tokenPrefs.realmSet$appVersion(registration.realmGet$applicationVersion());
        tokenPrefs.realmSet$osVersion(registration.realmGet$osVersion());
        tokenPrefs.realmSet$osLanguage(registration.realmGet$osLanguage());
        tokenPrefs.realmSet$model(registration.realmGet$deviceModel());
        if (TextUtils.isEmpty(tokenPrefs.realmGet$name())) {
            tokenPrefs.realmSet$name(registration.realmGet$deviceName());
        }

        tokenPrefs.realmSet$applicationId(registration.realmGet$applicationId());
        tokenPrefs.realmSet$deviceType(registration.realmGet$deviceType());
    }
}
