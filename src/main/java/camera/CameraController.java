package camera;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;

import java.util.ArrayList;
import java.util.List;

import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateView;
import app.event.EventPayload;
import app.event.SettingsQuery;
import app.presenter.BasePresenter;

/**
 * Presenter of the camera selection screen: keeps the account's cameras in the settings model,
 * checks their firmware and ends the session on logout.
 */
public class CameraController extends BasePresenter<CameraSelectionActivity, SettingsQuery> {

    private final ConfigurationChangeManager configurationManager;

    public CameraController(SettingsQuery model, ConfigurationChangeManager configurationManager) {
        this.configurationManager = configurationManager;
        setModel(model);
    }

    public void setDialogHelper(FirmwareUpdateView.UpdatePermissions dialogHelper) {
        getModel().setCallback(dialogHelper);
    }

    /**
     * Binds the settings service and starts receiving the model's broadcasts.
     */
    public void start() {
        getModel().setDefaultListener(this);
        getModel().addListener(this);
        start2();
    }

    /**
     * On a fresh start the firmware of every known camera is checked once.
     */
    public void onFirstCreate() {
        for (Accessory accessory : getModel().getAccessories()) {
            getModel().checkFirmware(accessory);
        }
    }

    public void setAccessories(List<Accessory> accessories) {
        List<Accessory> applied = new ArrayList<>();
        if (accessories != null) {
            for (Accessory accessory : accessories) {
                if (accessory != null) {
                    configurationManager.applyPendingChanges(accessory.configuration, accessory.accessoryId);
                    applied.add(accessory);
                }
            }
        }
        getModel().setAccessories(applied);
    }

    /**
     * The remaining cameras replace the list; a removed selection is dropped.
     */
    public void onAccessoriesDeleted(List<Accessory> remaining) {
        setAccessories(remaining);
        if (!getModel().hasSelectedAccessory()) {
            getModel().setSelectedAccessoryId(null);
        }
    }

    /**
     * The server no longer accepts the session: stop pending work and sign out locally.
     */
    public void clearSession() {
        getModel().cancelFirmwareUpdate();
        getModel().releaseController();
        getModel().setAutoLogout(true);
    }

    @Override
    public void onActionReceived(EventPayload event) {
        if (event.getType() == null || getView() == null) {
            return;
        }
        switch (event.getType()) {
            case LOGOUT:
                // unregisters the phone and signs out; ON_LOG_OUT_FINISHED follows
                getView().showLoadingDialog();
                getModel().disableAutoLogout();
                break;
            case ON_LOG_OUT_FINISHED:
                getView().dismissLoadingDialog();
                getView().openWelcomeActivity();
                break;
            case ON_NEW_ACCESSORY_ADD:
                getView().openSetupActivity();
                break;
            case ON_ACCESSORY_REMOVED:
                // the list is read again and the remaining cameras replace it
                getView().refreshAccessoryListClient();
                break;
            case ON_ACCESSORY_REMOVING_FAILED:
                getView().dismissLoadingDialog();
                getView().showRemoveCameraFailure(event.isAccessoryReset(), event.getCameraName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStopped() {
        getModel().setDefaultListener(null);
        getModel().removeFromListeners(this);
        getModel().cancelFirmwareUpdate();
    }
}
