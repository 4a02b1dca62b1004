/*
 * Polls the cloud for each stored change's command until it ends, then reports the change.
 * observeChange reads the accessory's pending changes from ConfigurationChangeManager and records
 * each action's start time in ActionRepository before its first poll. Each poll ends with Complete
 * (onDone), Failed or an expired action (onError); any other state polls again after
 * CommandExecutor.UPDATE_TIME_INTERVAL. finishAction clears the action record and the stored
 * change, then reportAccessory loads the accessory and passes it on with the change.
 */
package app.accessory;

import android.os.Handler;
import android.os.Looper;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.util.function.BiConsumer;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CommandExecutor;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.List;

import app.camera.removal.ConfigurationChangeManager;

/**
 * Watches the configuration changes already sent to a camera until the cloud reports each action
 * complete or failed (or the action grows too old), then drops the stored change and reports it
 * with the accessory as the cloud now has it.
 */
public class SettingsStore {

    private final AccessoryManager accessoryManager;
    private final ConfigurationChangeManager configurationRepository;
    private final ActionRepository actionRepository;
    /**
     * Delayed polls run on the main looper, so every poll after the first starts on the main
     * thread.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());

    public SettingsStore(AccessoryManager accessoryManager,
                         ConfigurationChangeManager configurationRepository,
                         ActionRepository actionRepository) {
        this.accessoryManager = accessoryManager;
        this.configurationRepository = configurationRepository;
        this.actionRepository = actionRepository;
    }

    /**
     * With no sent change waiting there is nothing to report (results always carry their change).
     */
    public void observeChange(String accessoryId,
                              BiConsumer<Accessory, ConfigurationChange> onDone,
                              BiConsumer<Accessory, ConfigurationChange> onError) {
        List<ConfigurationChange> pending = configurationRepository.getPendingChanges(accessoryId);
        if (pending == null || pending.isEmpty()) {
            return;
        }
        for (ConfigurationChange change : pending) {
            // startAction keeps the first start time, so a later observeChange for the same change
            // does not extend the time the action is allowed before it counts as expired.
            actionRepository.startAction(change.realmGet$actionId());
            pollAction(accessoryId, change, onDone, onError);
        }
    }

    private void pollAction(String accessoryId, ConfigurationChange change,
                            BiConsumer<Accessory, ConfigurationChange> onDone,
                            BiConsumer<Accessory, ConfigurationChange> onError) {
        String actionId = change.realmGet$actionId();
        accessoryManager.getCommandState(accessoryId, actionId, new LogiResultCallback<CommandStateResponse>() {
            @Override
            public void onSuccess(CommandStateResponse response) {
                // A null response leaves state null, which is neither Complete nor Failed, so the
                // age check decides: polling goes on while the action is valid and ends as an
                // error once it is too old.
                CommandStateResponse.State state = response != null ? response.state : null;
                if (state == CommandStateResponse.State.Complete) {
                    finishAction(accessoryId, change, onDone, onError);
                } else if (state == CommandStateResponse.State.Failed || !actionRepository.isActionValid(actionId)) {
                    // onError is passed as both callbacks, so a failed or expired action reaches
                    // onError whether or not the accessory then loads.
                    finishAction(accessoryId, change, onError, onError);
                } else {
                    pollHandler.postDelayed(() -> pollAction(accessoryId, change, onDone, onError),
                            CommandExecutor.UPDATE_TIME_INTERVAL);
                }
            }

            @Override
            public boolean onError(LogiError error) {
                // A failed state request ends the watch at once, with no retry, and counts as an
                // error.
                finishAction(accessoryId, change, onError, onError);
                return true;
            }
        });
    }

    private void finishAction(String accessoryId, ConfigurationChange change,
                              BiConsumer<Accessory, ConfigurationChange> onResult,
                              BiConsumer<Accessory, ConfigurationChange> onError) {
        // The action record and the stored change are removed before the accessory is loaded, so a
        // later observeChange no longer finds this change, even if the load below fails.
        actionRepository.finishAction(change.realmGet$actionId());
        configurationRepository.deleteChange(accessoryId, change.realmGet$type());
        reportAccessory(accessoryId, change, onResult, onError);
    }

    private void reportAccessory(String accessoryId, ConfigurationChange change,
                                 BiConsumer<Accessory, ConfigurationChange> onResult,
                                 BiConsumer<Accessory, ConfigurationChange> onError) {
        accessoryManager.getAccessoryById(accessoryId, new LogiResultCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory) {
                onResult.accept(accessory, change);
            }

            @Override
            public boolean onError(LogiError error) {
                // The accessory is null here; the change still goes along so the caller knows
                // which change ended.
                onError.accept(null, change);
                return true;
            }
        });
    }
}
