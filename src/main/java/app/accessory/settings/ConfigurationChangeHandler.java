package app.accessory.settings;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.presentation.widget.settings.SettingsCategory;

import app.camera.removal.ConfigurationChangeManager;
import app.event.SettingsQuery;
import app.settings.AccessoryMountFragment;
import app.settings.SettingsCoordinatorFragment;
import app.settings.SmartHomeIntegrationsFragment;
import app.settings.SmartLocationSettingsFragment;

/**
 * Presenter of the settings drawer host: keeps the header of the selected camera in step with its
 * stored configuration changes and opens the screen a settings category points at.
 */
public class ConfigurationChangeHandler extends PendingStatePresenter<SettingsCoordinatorFragment, SettingsQuery> {

    private final ConfigurationChangeManager changeManager;

    public ConfigurationChangeHandler(ConfigurationChangeManager changeManager) {
        this.changeManager = changeManager;
    }

    /**
     * The selected camera, with its stored changes applied, goes to the drawer header.
     */
    public void reloadConfiguration() {
        if (getModel() == null || getView() == null) {
            return;
        }
        Accessory accessory = getModel().getAccessory(changeManager);
        getView().updateAccessory(accessory);
    }

    /**
     * A change that failed is dropped from the store, so the settings show the camera's value
     * again. Every finished change reloads the header.
     */
    public void onConfigurationChanged(ConfigurationChangeStatus status, ConfigurationChange change) {
        if (status == ConfigurationChangeStatus.SENDING || status == ConfigurationChangeStatus.APPLYING) {
            return;
        }
        if (change != null && getModel() != null
                && (status == ConfigurationChangeStatus.ERROR || status == ConfigurationChangeStatus.CRITICAL_ERROR)) {
            changeManager.deleteChange(getModel().getSelectedAccessoryId(), change.realmGet$type());
        }
        reloadConfiguration();
    }

    public void openTargetView(SettingsCategory category) {
        if (getModel() == null || getView() == null) {
            return;
        }
        Accessory accessory = getModel().getSelectedAccessory();
        String accessoryId = getModel().getSelectedAccessoryId();
        switch (category) {
            case SMART_LOCATION:
                SmartLocationSettingsFragment location = SmartLocationSettingsFragment.newInstance(accessoryId);
                getView().showFragment(location, location.getFragmentName());
                break;
            case CAMERA_MOUNT:
                if (accessory != null && accessory.isComet()) {
                    AccessoryMountFragment mount = AccessoryMountFragment.create(
                            accessory.isWiredMount() || accessory.isUnknownMount(), accessoryId);
                    getView().showFragment(mount, AccessoryMountFragment.getFragmentTag());
                }
                break;
            case SMART_HOME:
                getView().showDetailFragment(SmartHomeIntegrationsFragment.newInstance(),
                        SmartHomeIntegrationsFragment.getFragmentTag());
                break;
        }
    }
}
