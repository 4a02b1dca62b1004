/*
 * Holds the static construction methods that the camera selection factories call. It is abstract
 * and has only static methods. The helper is attached to the activity before it is returned. The
 * presenter built here is an argument of the controller, so a controller needs a SettingsQuery to
 * be provided first.
 */
package injection;

import accessory.config.ErrorTimestampTracker;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.accessory.ui.SignOutController;
import app.event.SettingsQuery;
import camera.CameraController;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import stream.StreamHelper;
import helper.ViewHelper;

/**
 * Module collecting all dependency providers related to {@link CameraSelectionActivity}.
 */
public abstract class CameraSelectionModule {

    static StreamHelper provideCameraHelper(CameraSelectionActivity cameraSelectionActivity, ErrorTimestampTracker errorTimestampTracker, ViewHelper viewHelper) {
        StreamHelper cameraHelper = new StreamHelper(errorTimestampTracker, viewHelper);
        // Binds the new helper to this activity before any caller receives it; the same activity
        // object fills both attach arguments.
        cameraHelper.attach(cameraSelectionActivity, cameraSelectionActivity);

        return cameraHelper;
    }

    static SettingsQuery provideCameraPresenter(CameraSelectionActivity cameraSelectionActivity, SignOutController cameraRepository,
                                                AccessoryRepository cameraConnector, DeviceCleanupManager networkMonitor) {
        return new SettingsQuery(cameraSelectionActivity, cameraRepository, cameraConnector, networkMonitor);
    }

    static CameraController provideCameraController(ConfigurationChangeManager dataService, SettingsQuery cameraPresenter) {
        // The constructor takes the presenter first and the ConfigurationChangeManager second, the
        // reverse of this method's parameter order.
        return new CameraController(cameraPresenter, dataService);
    }

}
