/*
 * Passes the failing device's id to NotificationService.sendRestoreState, using the
 * application-wide context so no caller context is needed.
 */
package app.accessory.ui;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.inner_services.gcm.NotificationService;

import account.sync.DeviceService;

public class NotificationErrorHandler implements DeviceService.DeviceErrorListener {
    @Override
    public void onError(String deviceId) {
        Context applicationContext = CircleClientApplication.getInstance().getApplicationContext();
        NotificationService.sendRestoreState(applicationContext, deviceId);
    }


}
