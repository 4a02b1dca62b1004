package app.accessory.settings;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.camera.removal.ConfigurationChangeManager;

/**
 * Shared checks for the settings screens that change one camera setting: whether the camera can
 * take a change now, whether the screen is for this camera, and the state of the stored change.
 */
public class BaseConfigurationHelper {

    protected final ConfigurationChangeManager stateHolder;
    private final AccessoryConfigUpdater configUpdater = new AccessoryConfigUpdater();

    public BaseConfigurationHelper(ConfigurationChangeManager stateHolder) {
        this.stateHolder = stateHolder;
    }

    /**
     * The accessory with its stored (not yet confirmed) changes applied to its configuration.
     */
    public Accessory buildAccessory(Accessory accessory) {
        return configUpdater.updateConfiguration(accessory, stateHolder);
    }

    public Accessory resolveAccessory(Accessory accessory) {
        return buildAccessory(accessory);
    }

    /**
     * A camera that is offline, or whose configuration is not known yet, must be refreshed before
     * a setting can be changed.
     */
    public boolean needsRefresh(Accessory accessory) {
        return accessory == null || accessory.configuration == null || !accessory.isConnected();
    }

    public boolean isSupported(Accessory accessory) {
        return accessory != null && accessory.isComet();
    }

    public ChangeState getState() {
        return new ChangeState(stateHolder, getChangeKey());
    }

    /**
     * The configuration key this helper's screen changes.
     */
    protected String getChangeKey() {
        return "Mount";
    }

    /**
     * Reads the stored change of one key for an accessory.
     */
    public static class ChangeState {
        private final ConfigurationChangeManager stateHolder;
        private final String key;

        ChangeState(ConfigurationChangeManager stateHolder, String key) {
            this.stateHolder = stateHolder;
            this.key = key;
        }

        /**
         * Stored and not yet sent.
         */
        public boolean isActionPending(String accessoryId) {
            ConfigurationChange change = stateHolder.findChange(accessoryId, key);
            return change != null && !Boolean.TRUE.equals(change.realmGet$sent());
        }

        /**
         * Sent and waiting for the camera to apply it.
         */
        public boolean isActionProcessing(String accessoryId) {
            ConfigurationChange change = stateHolder.findChange(accessoryId, key);
            return change != null && Boolean.TRUE.equals(change.realmGet$sent());
        }

        /**
         * True while a mount change of the camera is on its way, so the mount options wait. A
         * battery camera's mount mode also moves the PIR range.
         */
        public boolean isMountChangePending(String accessoryId, boolean batteryMount) {
            if (batteryMount) {
                return stateHolder.isPirRangeChanged(accessoryId);
            }
            return stateHolder.isMountChanged(accessoryId);
        }
    }
}
