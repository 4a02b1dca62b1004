package app.accessory;

import com.garnelix.circle.data.core.util.function.BiConsumer;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CommandExecutor;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.comands.GetConfiguration;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

/**
 * Commands sent to a camera outside a configuration change, such as asking it to report its
 * configuration again.
 */
public class AccessoryCommandQueue {

    private final AccessoryManager accessoryManager;

    public AccessoryCommandQueue(AccessoryManager accessoryManager) {
        this.accessoryManager = accessoryManager;
    }

    /**
     * Asks the camera for its configuration and, once that command has ended either way, loads the
     * accessory from the cloud. onRefreshed gets the loaded accessory; onError gets the error of the
     * command or of the load.
     */
    public void refreshAccessory(String accessoryId,
                                 BiConsumer<Accessory, Void> onRefreshed,
                                 BiConsumer<Accessory, LogiError> onError) {
        accessoryManager.executeCommand(accessoryId, new GetConfiguration(), new CommandExecutor.CommandStateCallback() {
            @Override
            public void onStateChanged(CommandStateResponse response) {
                if (response == null
                        || response.state == CommandStateResponse.State.Complete
                        || response.state == CommandStateResponse.State.Failed) {
                    loadAccessory(accessoryId, onRefreshed, onError);
                }
            }

            @Override
            public boolean onError(LogiError error) {
                onError.accept(null, error);
                return true;
            }
        });
    }

    private void loadAccessory(String accessoryId,
                               BiConsumer<Accessory, Void> onRefreshed,
                               BiConsumer<Accessory, LogiError> onError) {
        accessoryManager.getAccessoryById(accessoryId, new LogiResultCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory) {
                onRefreshed.accept(accessory, null);
            }

            @Override
            public boolean onError(LogiError error) {
                onError.accept(null, error);
                return true;
            }
        });
    }
}
