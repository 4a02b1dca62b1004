/*
 * Turns a requested night-vision mode into a saved inactive configuration change, and applies
 * pending changes to an accessory through AccessoryConfigUpdater; both work against the change
 * manager given at construction. applyNightVision compares the two flags that MountModeResolver
 * derives from the mode with the camera's current values, and records only the flags that differ.
 */
package app.accessory.settings;

import android.util.Pair;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;

import accessory.config.NightVisionMode;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.UpdateLockToggle;
import app.settings.MountModeResolver;

public class CameraSettingsUpdater {    ConfigurationChangeManager repository;
    private MountModeResolver nightVisionHelper;
    private AccessoryConfigUpdater accessoryConfigUpdater;

    public CameraSettingsUpdater(ConfigurationChangeManager repository){
        this.repository = repository;
        this.nightVisionHelper = new MountModeResolver();
        this.accessoryConfigUpdater = new AccessoryConfigUpdater();
    }

    public boolean isStreamBlocked(Accessory modelAccessory)
    {
        // A fresh toggle is created and read on every call.
        boolean flagSet = new UpdateLockToggle().isLockChangesEnabled();

        boolean isInactive = !modelAccessory.configuration.isStreamOn();
        // Disconnection only counts while the stream is on. Stream off gives true whatever the
        // connection; stream on and disconnected gives true; stream on, connected and unlocked
        // gives false.
        boolean disconnected = !isInactive && !modelAccessory.isConnected();

        boolean blocked = flagSet || isInactive || disconnected;
        return blocked;
    }

    public ConfigurationEntry applyNightVision(Accessory modelAccessory, NightVisionMode newVal)
    {
        // Starts from a new Configuration rather than the camera's own, and sets only the
        // differing flags on its mutable copy.
        Configuration prevConfig = new Configuration();
        MutableConfiguration config = prevConfig.mutate();
        Pair<Boolean, Boolean> nightVision = this.nightVisionHelper.toFlags(newVal);
        // A mode the resolver gives no flags for returns null, which means nothing is saved.
        if (nightVision == null) {
            return null; // no action
        }
        int changeCount = 0;
        // Example: the camera has night vision on and IR LEDs off, and the mode maps to on and on.
        // Only the IR LED flag is set, changeCount becomes 1, and the change is saved.
        if (modelAccessory.configuration.isNightVisionEnabled() != nightVision.first) {
            config.setNightVisionMode(nightVision.first);
            changeCount++;
        }

        if (modelAccessory.configuration.getNightVisionIrLedsEnabled() != nightVision.second) {
            config.setNightVisionIrLedsEnabled(nightVision.second);
            changeCount++;
        }

        if (changeCount > 0) {
            // save change
            ConfigurationEntry targetConfig = ConfigurationEntry.nightVision(config.getReadable());
            // The entry is saved as an inactive change under the accessory id and also returned to
            // the caller.
            this.repository.saveInactiveChange(modelAccessory.accessoryId, targetConfig);
            return targetConfig;
        } else {
            return null; // no action
        }

    }

    public Accessory applyAccessoryUpdate(Accessory modelAccessory)
    {
        return this.accessoryConfigUpdater.updateConfiguration(modelAccessory, this.repository);
    }

    public ConfigurationChangeManager getRepository() {
        return repository;
    }

    public MountModeResolver getNightVisionHelper() {
        return nightVisionHelper;
    }
}
