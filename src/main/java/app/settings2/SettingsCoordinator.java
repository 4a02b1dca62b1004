/*
 * Holds together the pieces of the camera selection settings flow: the activity, the settings
 * drawer, a LegacyRetainedFragment, a CameraSettingsPresenter and a firmware update permissions
 * callback, all set once in the constructor. It implements BaseSettingsView, so it can be given to
 * a presenter as its view, as CameraSettingsPresenter.setDelegate does.
 */
package app.settings2;

import android.app.Activity;

import app.accessory.ui.LegacyRetainedFragment;
import app.camera.removal.FirmwareUpdateView;

import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

@Deprecated
public class SettingsCoordinator implements BaseSettingsView {
    private CameraSettingsPresenter presenter;
    private Activity activity;

    private LegacyRetainedFragment service;
    private FirmwareUpdateView.UpdatePermissions callback;
    private SettingsDrawerLayout drawer;

    /**
     * The activity must be a CameraSelectionActivity here but is stored as a plain Activity.
     */
    public SettingsCoordinator(CameraSelectionActivity activity, SettingsDrawerLayout drawer,
                               LegacyRetainedFragment service, CameraSettingsPresenter presenter,
                               FirmwareUpdateView.UpdatePermissions callback) {
        this.activity = activity;
        this.drawer = drawer;
        this.service = service;
        this.presenter = presenter;
        this.callback = callback;
    }

}
