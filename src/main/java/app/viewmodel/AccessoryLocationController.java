/*
 * Declares calls to fetch, save and read a location for each accessory, with every outcome
 * published through one observable LiveData of AccessoryLocationResult.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.AccessoryLocationResult;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;

public interface AccessoryLocationController {

    void loadLocation(String accessoryId);

    void saveLocation(String accessoryId, AccessoryLocation location);

    LiveData<AccessoryLocationResult> observeLocation();

    AccessoryLocation getLocation(String accessoryId);
}
