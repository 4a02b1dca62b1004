/*
 * Tracks configuration edits for an accessory that are saved locally before the device confirms
 * them, all held in one ConfigurationChangeStore keyed by accessory id and setting key. Edits are
 * saved with saveChange or saveMappedChange and replayed onto a Configuration with
 * applyPendingChanges. They are updated by applyResponse once the device answers: success marks
 * the stored change as sent, and failure clears it. The is...Changed queries only test whether the
 * store returns a record for a key, so they report true from the moment an edit is saved until the
 * store stops returning it.
 */
package app.camera.removal;

import com.garnelix.circle.data.core.db.model.ConfigurationChangeTypeMapper;
import com.garnelix.circle.data.core.db.model.ConfigurationResolver;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;

import java.util.List;

import app.accessory.ui.ConfigurationEntry;

import app.mapper.ConfigurationChangeStore;

import org.joda.time.DateTime;

public class ConfigurationChangeManager {
    private ConfigurationChangeStore changeStore;
    private ConfigurationChangeTypeMapper changeMapper;
    private ConfigurationResolver resolver;

    public ConfigurationChangeManager(ConfigurationChangeStore changeStore, ConfigurationChangeTypeMapper changeMapper, ConfigurationResolver resolver) {
        this.changeStore = changeStore;
        this.changeMapper = changeMapper;
        this.resolver = resolver;
    }

    /**
     * Wraps the entry in a ConfigurationChange and stores it under the accessory id without
     * touching its active flag, unlike saveInactiveChange.
     */
    public void saveChange(String str, ConfigurationEntry newChange) {
        ConfigurationChange configChange = new ConfigurationChange(newChange);
        this.changeStore.save(str, configChange);
    }

    public void applyResponse(String accessoryId, boolean updateSuccess, ConfigurationEntry receivedConfig, String actionId) {
        String newValue = receivedConfig.value;
        String newArg = receivedConfig.argument;
        // On failure the stored change for this key is cleared, and the received value and
        // argument are ignored.
        if (!updateSuccess) {
            this.changeStore.clear(accessoryId, receivedConfig.key);
            return;
        }
        //Get the offline configuration for changes to be applied
        ConfigurationChange offlineConfigChange = this.changeStore.find(accessoryId, receivedConfig.key);
        // The stored change is updated only when it exists and the response either has no value or
        // has the same value as the stored one; e.g. stored "ON" with response "OFF" leaves the
        // record untouched, while a response of null or "ON" marks it sent.
        if (offlineConfigChange != null && (receivedConfig.value == null || receivedConfig.value.equals(offlineConfigChange.realmGet$value()))) {
            offlineConfigChange.setActionId(actionId);
            // A null value in the response keeps the stored value, but the argument below is
            // overwritten even when it is null.
            if (newValue != null) {
                offlineConfigChange.setValue(newValue);
            }
            offlineConfigChange.setArg(newArg);
            // The sent flag is what isUpdateInProgress and isUpdatePending read for the
            // NightVision key.
            offlineConfigChange.setSent(true);
            this.changeStore.save(accessoryId, offlineConfigChange);
        }
    }

    /**
     * A null entry is ignored; otherwise the resolver writes the entry into the editable view
     * returned by config.edit().
     */
    public void applyChange(ConfigurationEntry safeChange, Configuration config) {
        if (safeChange != null) {
            MutableConfiguration mutableConfig = config.edit();
            this.resolver.applyChange(mutableConfig, safeChange);
        }
    }

    /**
     * Replays every change the store returns for the id onto an editable view of the
     * configuration, in the order findAll gives them.
     */
    public void applyPendingChanges(Configuration config, String id) {
        MutableConfiguration mutableConfig = config.edit();
        List<ConfigurationChange> offlineChanges = this.changeStore.findAll(id);
        this.resolver.applyChanges(mutableConfig, offlineChanges);
    }

    public boolean isSaveBatteryModeChanged(String id) {
        return hasChange(id, "SaveBatteryMode");
    }

    public boolean isFieldOfViewChanged(String id) {
        return hasChange(id, "FieldOfView");
    }

    public boolean isLedStateChanged(String id) {
        return hasChange(id, "LedState");
    }

    public boolean isMicrophoneStateChanged(String id) {
        return hasChange(id, "MicrophoneState");
    }

    public boolean isMotionDetectionChanged(String id) {
        return hasChange(id, "MotionDetection");
    }

    public boolean isMountChanged(String id) {
        return hasChange(id, "Mount");
    }

    /**
     * True when the mount, field of view, night vision or LED state has a stored change; video
     * resolution and clip length count only when resetVideoSettings is true. Example: with only
     * VideoResolution stored, the result is false when resetVideoSettings is false and true when
     * it is true.
     */
    public boolean needsReset(String id, boolean resetVideoSettings) {
        boolean mChanged = isMountChanged(id);
        boolean pfChanged = hasChange(id, "FieldOfView") || hasChange(id, "NightVision") || hasChange(id, "LedState");
        boolean vsChanged = hasChange(id, "VideoResolution") || hasChange(id, "PirMaxClipLength");
        return (resetVideoSettings && vsChanged) || pfChanged || mChanged;
    }

    public boolean isNameChanged(String id) {
        return hasChange(id, "Name");
    }

    public boolean isNightVisionChanged(String id) {
        return hasChange(id, "NightVision");
    }

    public boolean isNotificationsChanged(String id) {
        return hasChange(id, "Notifications");
    }

    public boolean isPirMaxClipLengthChanged(String id) {
        return hasChange(id, "PirMaxClipLength");
    }

    /**
     * A stored mount change also counts as a range change, so isSensitivityUpdating reports true
     * after a mount edit alone.
     */
    public boolean isPirRangeChanged(String id) {
        return hasChange(id, "PirRange") || isMountChanged(id);
    }

    /**
     * As with the range, a stored mount change alone makes this and isTestModeUpdating true.
     */
    public boolean isPirTestModeChanged(String id) {
        return hasChange(id, "PirTestMode") || isMountChanged(id);
    }

    public boolean isVideoResolutionChanged(String id) {
        return hasChange(id, "VideoResolution");
    }

    public boolean isRotationChanged(String id) {
        return hasChange(id, "Rotation");
    }

    public boolean isSpeakerChanged(String id) {
        return hasChange(id, "Speaker");
    }

    public boolean isStreamStateChanged(String id) {
        return hasChange(id, "StreamState");
    }

    /**
     * Same as saveChange, except that the active flag is cleared before the record is stored.
     */
    public void saveInactiveChange(String id, ConfigurationEntry newChange) {
        ConfigurationChange configChange = new ConfigurationChange(newChange);
        configChange.realmSet$isActive(false);
        this.changeStore.save(id, configChange);
    }

    /**
     * Shared test behind the is...Changed queries: a key counts as changed whenever find returns a
     * record for it, and the record's sent flag is not looked at.
     */
    private boolean hasChange(String id, String key) {
        return this.changeStore.find(id, key) != null;
    }

    /**
     * Converts the stored-model change back to an entry through the mapper and saves it as a new
     * record via saveChange.
     */
    public void saveMappedChange(String accessoryId, ConfigurationChange change) {
        ConfigurationEntry newChange = changeMapper.map(change);
        saveChange(accessoryId, newChange);
    }

    /**
     * Uses the store's remove, while clearChange and a failed applyResponse use clear; these are
     * separate store operations.
     */
    public void deleteChange(String accessoryId, String key) {
        this.changeStore.remove(accessoryId, key);
    }

    public void clearChange(String accessoryId, ConfigurationEntry change) {
        this.changeStore.clear(accessoryId, change.key);
    }

    public void applyMappedResponse(String accessoryId, boolean updateSuccess, ConfigurationChange receivedConfig, String actionId) {
        ConfigurationEntry parsedConfig = changeMapper.map(receivedConfig);
        applyResponse(accessoryId, updateSuccess, parsedConfig, actionId);
    }

    public void purgeChangesBefore(DateTime date) {
        this.changeStore.purgeBefore(date);
    }

    public List<ConfigurationChange> getChanges(String accessoryId) {
        return this.changeStore.findChanges(accessoryId);
    }

    public List<ConfigurationChange> getPendingChanges(String id) {
        return this.changeStore.findPending(id);
    }

    /**
     * True only when the caller's flag is set and a mount change is stored; isMountChangeApplied
     * computes the same result.
     */
    public boolean isMountChangeIncluded(String accessoryId, boolean isMountChanged) {
        return isMountChanged && isMountChanged(accessoryId);
    }

    public boolean isMountChangeApplied(String accessoryId, boolean mount) {
        return mount && isMountChanged(accessoryId);
    }
    public ConfigurationChange findChange(String accessoryId, String key) {
        return this.changeStore.find(accessoryId, key);
    }

    public boolean isSensitivityUpdating(String id) {
        return isPirRangeChanged(id);
    }

    public boolean isTestModeUpdating(String id) {
        return isPirTestModeChanged(id);
    }

    /**
     * A night vision change already sent to the camera and not yet confirmed.
     */
    public boolean isUpdateInProgress(String id) {
        // A null sent flag counts as not sent, because Boolean.TRUE.equals(null) is false.
        ConfigurationChange change = findChange(id, "NightVision");
        return change != null && Boolean.TRUE.equals(change.realmGet$sent());
    }

    /**
     * A night vision change stored but not sent yet.
     */
    public boolean isUpdatePending(String id) {
        ConfigurationChange change = findChange(id, "NightVision");
        // For a stored NightVision record exactly one of this and isUpdateInProgress is true, and
        // both are false when no record exists.
        return change != null && !Boolean.TRUE.equals(change.realmGet$sent());
    }

    public boolean isPrivacyChangePending(String id) {
        return isMotionDetectionChanged(id);
    }

    public boolean isAlertsChangePending(String id) {
        return isNotificationsChanged(id);
    }

    public boolean isStreamChangePending(String id) {
        return isStreamStateChanged(id);
    }
}
