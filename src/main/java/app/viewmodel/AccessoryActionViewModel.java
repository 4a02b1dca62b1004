/*
 * Contract for acting on accessories: select one, run a configuration entry as an action on one,
 * remove one by id, and expose action outcomes as LiveData of ActionResult.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.accessory.ui.ConfigurationEntry;

public interface AccessoryActionViewModel {
    void executeAction(Accessory accessory, ConfigurationEntry action);
    void removeAccessory(String accessoryId);

    void selectAccessory(Accessory accessory);
    LiveData<ActionResult> getActionResult();

}
