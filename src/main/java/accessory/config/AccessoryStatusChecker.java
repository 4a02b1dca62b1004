/*
 * Asks the location repository whether an accessory's location needs updating, keyed by accessory
 * ID and the location's modifier.
 */
package accessory.config;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;

import location.AccessoryLocationRepository;

public class AccessoryStatusChecker {

    private AccessoryLocationRepository repository;

    public AccessoryStatusChecker(AccessoryLocationRepository repository) {
        this.repository = repository;
    }

    public boolean shouldUpdate(Accessory accessory) {
        String deviceId = accessory.accessoryId;
        AccessoryLocation location = accessory.getLocation();
        // With no location the modifier is the empty string, and the null location is still passed
        // on.
        String accessoryLocationId = location != null ? location.getModifiedBy() : "";
        return this.repository.isUpdateNeeded(deviceId, accessoryLocationId, location);
    }
}
