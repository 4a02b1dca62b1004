/*
 * Builds a DeviceRegistration for the running Android device from the caller's two strings, fixed
 * constants, the app version, the Android ID read through the application context, the device
 * model, the default locale's language and the OS release string.
 */
package app.registration2;

import android.os.Build;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.accounting.models.DeviceRegistration;

import app.util.DeviceInfo;
import app.util.AppUtils;

import java.util.Locale;

public class DeviceRegistrationFactory {

    
    public DeviceRegistration createRegistration(String deviceName, String inactiveSession) {
        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceRegistration deviceRegistration = new DeviceRegistration();
        deviceRegistration.realmSet$applicationId("com.example.app.android");
        deviceRegistration.realmSet$deviceToken(deviceName);
        deviceRegistration.realmSet$deviceType("android");
        deviceRegistration.realmSet$applicationVersion(AppUtils.getAppVersion());
        deviceRegistration.realmSet$deviceSystemId(deviceInfo.getAndroidId(CircleClientApplication.getInstance().getApplicationContext()));
        deviceRegistration.realmSet$deviceModel(deviceInfo.getModel());
        // A null or empty inactiveSession falls back to deviceInfo.getBluetoothName(); any other
        // value is used as the device name exactly as given.
        deviceRegistration.realmSet$deviceName(TextUtils.isEmpty(inactiveSession) ? deviceInfo.getBluetoothName() : inactiveSession);
        deviceRegistration.realmSet$osLanguage(Locale.getDefault().getLanguage());
        deviceRegistration.realmSet$osVersion(Build.VERSION.RELEASE);
        return deviceRegistration;
    }
}
