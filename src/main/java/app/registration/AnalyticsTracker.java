/*
 * Wraps LocationManager.setDeviceLocationOptIn with a result callback. On success it logs the
 * opt-in analytics event and then calls OptInCallback.onResult; on an error it goes straight to
 * onFailure and logs no event.
 */
package app.registration;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import analytics.Analytics2;

/**
 * Sends a phone's smart location opt-in for a camera to the cloud and records the change in the
 * analytics.
 */
public class AnalyticsTracker {

    public interface OptInCallback {
        void onResult(String accessoryId, String deviceId, boolean optedIn);

        void onFailure(String accessoryId, LogiError error);
    }

    /**
     * Returns the manager's request so the caller can cancel it. The callback is invoked from the
     * manager's result callback, so it must not be null.
     */
    public CancelableRequest updateOptIn(String deviceId, String accessoryId, boolean optIn,
                                         LocationManager locationManager, OptInCallback callback) {
        return locationManager.setDeviceLocationOptIn(accessoryId, deviceId, optIn, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The tracked value is the optIn that was requested, because the success result
                // carries no data (Void).
                Analytics2.trackActionWithProperty("circle.action.smart_location.opt_in",
                        "circle.variable.opt_in", optIn);
                callback.onResult(accessoryId, deviceId, optIn);
            }

            @Override
            public boolean onError(LogiError error) {
                callback.onFailure(accessoryId, error);
                return true;
            }
        });
    }
}
