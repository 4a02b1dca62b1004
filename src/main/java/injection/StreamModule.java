/*
 * Holds the static construction methods behind the stream screen factories. It builds three linked
 * objects. The StreamHelper is attached to the StreamActivity. The StreamModel is built from the
 * activity and six collaborators. The StreamPresenter takes four collaborators in its constructor
 * and receives the StreamModel through a setter afterwards. A ConfigurationChangeManager is a
 * parameter of both the model and the presenter methods.
 */
package injection;

import accessory.config.AccessoryStatusChecker;
import accessory.config.ErrorTimestampTracker;
import app.accessory.ui.SignOutController;
import app.battery3.BatteryNotificationFacade;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.devices.NotificationsRepository;
import app.event.StreamModel;
import com.garnelix.circle.presentation.activity.StreamActivity;
import controller.StreamPresenter;
import controller.StreamSettings;
import stream.StreamHelper;
import helper.ViewHelper;
import stream.StreamTimer;

/**
 * Module collecting all dependency providers related to {@link StreamActivity}.
 */
public abstract class StreamModule {

    static StreamHelper provideStreamHelper(StreamActivity streamActivity, ErrorTimestampTracker errorTimestampTracker, ViewHelper viewHelper) {
        StreamHelper streamHelper = new StreamHelper(errorTimestampTracker, viewHelper);
        // Attaches the helper to the activity, passed as both arguments, before any caller gets
        // it.
        streamHelper.attach(streamActivity, streamActivity);

        return streamHelper;
    }

    static StreamModel provideStreamPresenter(StreamActivity streamActivity, ConfigurationChangeManager configurationChangeManager,
                                              SignOutController cameraRepository, AccessoryStatusChecker analyticsTracker, NotificationsRepository permissionChecker, AccessoryRepository cameraConnector, DeviceCleanupManager networkMonitor) {
        // Passes all seven arguments through in declared order; the module keeps no reference to
        // them.
        return new StreamModel(streamActivity, configurationChangeManager, cameraRepository, analyticsTracker, permissionChecker, cameraConnector, networkMonitor);
    }

    static StreamPresenter provideStreamController(StreamModel streamPresenter, ConfigurationChangeManager dataService, StreamSettings streamSettings, StreamTimer streamTimer, BatteryNotificationFacade streamNotifier) {
        StreamPresenter streamController = new StreamPresenter(dataService, streamSettings, streamTimer, streamNotifier);
        // The model arrives by setter, so the presenter has no model until this line runs; it is
        // returned only afterwards.
        streamController.setStreamModel(streamPresenter);

        return streamController;
    }

}
