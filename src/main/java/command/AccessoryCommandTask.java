package command;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.camera.removal.ConfigurationChangeManager;

/**
 * Sends one configuration change to the cloud and records the reply on the stored change: the
 * action id on success, or drops the change on failure.
 */
public class AccessoryCommandTask {

    private final AccessoryManager accessoryManager;
    private final ConfigurationChangeManager changeManager;
    private final ConfigurationChange change;

    public AccessoryCommandTask(AccessoryManager accessoryManager,
                                ConfigurationChangeManager changeManager,
                                ConfigurationChange change) {
        this.accessoryManager = accessoryManager;
        this.changeManager = changeManager;
        this.change = change;
    }

    /**
     * onApplying gets the action id the cloud gave the change, once the camera starts applying it.
     */
    public void send(String accessoryId, Configuration configuration,
                     SuccessCallback<String> onApplying, LogiErrorCallback onError) {
        accessoryManager.putConfiguration(accessoryId, configuration, new LogiResultCallback<String>() {
            @Override
            public void onSuccess(String actionId) {
                changeManager.applyMappedResponse(accessoryId, true, change, actionId);
                onApplying.onSuccess(actionId);
            }

            @Override
            public boolean onError(LogiError error) {
                changeManager.applyMappedResponse(accessoryId, false, change, null);
                return onError.onError(error);
            }
        });
    }
}
