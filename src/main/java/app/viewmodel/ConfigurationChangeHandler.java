/*
 * Turns configuration edits, accessory removals and replays of pending changes into
 * ConfigurationRequest values, which are handed to requestState through k. resultLiveData is built
 * by y_2.a from requestState and resolveRequest. resolveRequest maps each request to a LiveData of
 * ActionResult: a fixed NO_CHANGES result, the repository's config-change stream for the
 * accessory, or the outcome of sending a new configuration. getActionResult exposes that derived
 * holder, so callers see outcomes only for requests made through the other three methods.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;

import java.util.List;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryRepository;

public class ConfigurationChangeHandler implements AccessoryActionViewModel {

    private final AccessoryRepository accessoryRepository;
    private final ConfigurationChangeManager configurationApi;
    /**
     * Latest request; resultLiveData is derived from it.
     */
    private final androidx.lifecycle.q_2<ConfigurationRequest> requestState;
    private final LiveData<ActionResult> resultLiveData;

    public ConfigurationChangeHandler(AccessoryRepository accessoryApi, ConfigurationChangeManager configurationApi) {
        this.accessoryRepository = accessoryApi;
        this.configurationApi = configurationApi;
        this.requestState = new androidx.lifecycle.q_2<>();
        this.resultLiveData = androidx.lifecycle.y_2.a(this.requestState, this::resolveRequest);
    }

    /**
     * Chooses by which fields are set. All null gives NO_CHANGES in a fresh holder; only
     * accessoryId set goes to observeConfigChange; anything else goes to sendConfiguration. A
     * request with a configuration but a null accessoryId still goes to sendConfiguration.
     */
    private LiveData resolveRequest(ConfigurationRequest request) {
        if (request.isEmpty()) {
            androidx.lifecycle.q_2<ActionResult> liveData = new androidx.lifecycle.q_2<>();
            liveData.k(new ActionResult(ConfigurationChangeStatus.NO_CHANGES));
            return liveData;
        }
        if (request.hasAccessoryOnly()) {
            return accessoryRepository.observeConfigChange(request.accessoryId);
        } else {
            return accessoryRepository.sendConfiguration(request.change, request.accessoryId, request.configuration);
        }
    }

    @Override
    public void executeAction(Accessory accessory, ConfigurationEntry entry) {

        // applyChange works on the Configuration obtained from mutate().getReadable(), and that
        // object is then compared with accessory.configuration.
        Configuration newConfig = accessory.configuration.mutate().getReadable();

        configurationApi.applyChange(entry, newConfig);

        // An entry that leaves the configuration equal to the current one sends no request, so no
        // result is produced for it.
        if (newConfig.equals(accessory.configuration)) {
            return;
        }

        // The request carries both the resulting configuration and a ConfigurationChange built
        // from the entry.
        ConfigurationChange change = new ConfigurationChange(entry);
        requestState.k(new ConfigurationRequest(accessory.accessoryId, newConfig, change));
    }

    @Override
    public void removeAccessory(String accessoryId) {
        // A null id is only logged, not rejected. accessoryOnly(null) has every field null, so
        // resolveRequest answers it with NO_CHANGES.
        if (accessoryId == null) {
            ke.a_2.e(getClass().getSimpleName()).c("accessoryId is null.");
        }
        requestState.k(ConfigurationRequest.accessoryOnly(accessoryId));
    }

    @Override
    public void selectAccessory(Accessory accessory) {
        if (accessory == null) {
            return;
        }

        // Replays pending changes one by one through executeAction. Each replay starts from
        // accessory.configuration, not from the previous replay's result, and each one that alters
        // the configuration hands its own request to requestState.
        List<ConfigurationChange> pendingChanges = configurationApi.getChanges(accessory.accessoryId);
        if (pendingChanges != null && !pendingChanges.isEmpty()) {
            for (ConfigurationChange change : pendingChanges) {
                executeAction(accessory, ConfigurationEntry.fromChange(change));
            }
        }
    }

    @Override
    public LiveData<ActionResult> getActionResult() {
        return resultLiveData;
    }

    /**
     * Immutable value describing one action; which of its fields are null decides how
     * resolveRequest handles it.
     */
    private static class ConfigurationRequest {

        final String accessoryId;
        final Configuration configuration;
        final ConfigurationChange change;

        /**
         * Equality compares all three fields and treats two nulls as equal. hashCode combines the
         * same fields, so requests with equal fields are equal and hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConfigurationRequest that = (ConfigurationRequest) o;

            if (accessoryId != null ? !accessoryId.equals(that.accessoryId) : that.accessoryId != null)
                return false;
            if (configuration != null ? !configuration.equals(that.configuration) : that.configuration != null)
                return false;
            return change != null ? change.equals(that.change) : that.change == null;
        }

        @Override
        public int hashCode() {
            // Example: with all fields null the hash is 0; with only accessoryId set it is 961
            // times accessoryId.hashCode().
            int result = accessoryId != null ? accessoryId.hashCode() : 0;
            result = 31 * result + (configuration != null ? configuration.hashCode() : 0);
            result = 31 * result + (change != null ? change.hashCode() : 0);
            return result;
        }

        private ConfigurationRequest(String accessoryId, Configuration configuration, ConfigurationChange change) {
            this.accessoryId = accessoryId;
            this.configuration = configuration;
            this.change = change;
        }

        private ConfigurationRequest(String accessoryId) {
            this.accessoryId = accessoryId;
            this.configuration = null;
            this.change = null;
        }

        static ConfigurationRequest accessoryOnly(String accessoryId) {
            return new ConfigurationRequest(accessoryId);
        }

        /**
         * True only when all three fields are null, as accessoryOnly(null) produces.
         */
        boolean isEmpty() {
            return accessoryId == null
                    && configuration == null
                    && change == null;
        }

        /**
         * True when only accessoryId is set. A request with only configuration or only change set
         * is neither empty nor accessory-only.
         */
        boolean hasAccessoryOnly() {
            return accessoryId != null
                    && configuration == null
                    && change == null;
        }
    }
}
