/*
 * Lets a change manager apply its pending changes to an accessory's configuration, then hands back
 * the same accessory object so callers can use the result directly.
 */
package app.accessory.settings;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.camera.removal.ConfigurationChangeManager;

public class AccessoryConfigUpdater {
    public AccessoryConfigUpdater(){

    }

    public Accessory updateConfiguration(Accessory modelAccessory, ConfigurationChangeManager accessoryRepository){
        // If either argument is null, the apply step is skipped, and the input (possibly null) is
        // still returned.
        if(accessoryRepository != null && modelAccessory != null)
        {
            accessoryRepository.applyPendingChanges(modelAccessory.configuration, modelAccessory.accessoryId);
        }
        return modelAccessory;
    }
}
