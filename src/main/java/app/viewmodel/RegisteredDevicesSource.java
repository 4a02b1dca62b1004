/*
 * Contract for the account's registered devices: refresh and observe them, unregister, forget,
 * rename or clear them, and read the list, one device or the current device's id.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;

import java.util.List;

public interface RegisteredDevicesSource {
    void refresh();

    LiveData<RegisteredDevicesResult> getDevicesLiveData();

    void unregisterDevice(String deviceId);

    void forgetDevice(String deviceId);

    void renameDevice(String deviceId, String deviceName);

    void clearDevices();


    List<RegisteredDevice> get();

    RegisteredDevice getDevice(String id);

    String getCurrentDeviceId();
}
