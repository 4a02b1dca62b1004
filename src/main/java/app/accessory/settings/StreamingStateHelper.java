/*
 * Decides whether a camera's stream settings are blocked, and holds the change manager for
 * subclasses such as AccessoryOptionsHelper.
 */
package app.accessory.settings;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.UpdateLockToggle;

public class StreamingStateHelper {
    ConfigurationChangeManager accessoryRepo;

    public StreamingStateHelper(ConfigurationChangeManager accessoryRepo){

        this.accessoryRepo = accessoryRepo;
    }

    public boolean isStreamBlocked(Accessory modelAccessory)
    {
        boolean flagSet = new UpdateLockToggle().isLockChangesEnabled();

        boolean isInactive = !modelAccessory.configuration.isStreamOn();
        // Blocked when the lock flag is set, when the stream is off, or when the stream is on but
        // the camera is disconnected. For example, stream on, connected and unlocked gives false.
        boolean disconnected = !isInactive && !modelAccessory.isConnected();

        boolean blocked = flagSet || isInactive || disconnected;
        return blocked;
    }

    public ConfigurationChangeManager getRepository() {
        return this.accessoryRepo;
    }
}
