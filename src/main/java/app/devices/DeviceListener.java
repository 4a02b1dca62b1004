/*
 * Callbacks for a new list of subscribed camera ids or one changed id.
 */
package app.devices;

import java.util.List;

public interface DeviceListener {
    void onDevicesUpdated(List<String> subscribedCameraIds);

    void onDeviceChanged(String accountId);
}
