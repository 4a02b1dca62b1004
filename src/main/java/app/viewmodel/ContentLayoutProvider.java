package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.List;

/**
 * Alert configurations as NotificationsViewModel serves them. Commands return nothing and report
 * through the three streams. deviceId is this phone's notification device id, the id the alert
 * configurations are stored under on the server.
 *
 * It is the settings view model's NotificationsConfigSource: the defaults below map that
 * interface's calls onto these.
 */
public interface ContentLayoutProvider extends NotificationsConfigSource {

    void loadConfiguration(String deviceId, String accessoryId);

    void loadAllConfigurations(String deviceId);

    void loadZones(String accessoryId);

    void saveConfiguration(NotificationsConfiguration config);

    void enableBatteryNotifications(String accessoryId);

    NotificationsConfiguration getConfiguration(String accessoryId);

    LiveData<LiveDataResult<List<NotificationsConfiguration>>> getConfigurationsResult();

    LiveData<NotificationsConfigResult> getConfigResult();

    LiveData<LiveDataResult<NotificationsConfiguration>> getBatteryConfigResult();

    @Override
    default void loadConfig(String accessoryId) {
        loadZones(accessoryId);
    }

    @Override
    default void saveConfig(NotificationsConfiguration config) {
        saveConfiguration(config);
    }

    /**
     * Fetches every configuration of this device again.
     */
    @Override
    default void clearConfig(String deviceId) {
        loadAllConfigurations(deviceId);
    }

    /**
     * Fetches the configuration of one camera again.
     */
    @Override
    default void updateConfig(String deviceId, String accessoryId) {
        loadConfiguration(deviceId, accessoryId);
    }

    /**
     * Turns the camera's battery alerts on (the live screen's retry after a failed update).
     */
    @Override
    default void deleteConfig(String accessoryId) {
        enableBatteryNotifications(accessoryId);
    }

    @Override
    default NotificationsConfiguration getConfig(String accessoryId) {
        return getConfiguration(accessoryId);
    }

    @Override
    default LiveData<LiveDataResult<NotificationsConfiguration>> getConfigLiveData() {
        return getBatteryConfigResult();
    }

    @Override
    default LiveData<LiveDataResult<List<NotificationsConfiguration>>> getConfigsLiveData() {
        return getConfigurationsResult();
    }

    @Override
    default LiveData<NotificationsConfigResult> getResultLiveData() {
        return getConfigResult();
    }
}
