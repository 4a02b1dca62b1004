/*
 * Contract for notification configurations keyed by device id. It offers commands, a synchronous
 * getConfig, and three LiveData streams: one configuration, a list of configurations, and a result
 * stream. AccessorySettingsViewModel passes this device's id to clearConfig and updateConfig.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.List;

public interface NotificationsConfigSource
{
	void loadConfig(String deviceId);

	void saveConfig(NotificationsConfiguration config);

	void clearConfig(String deviceId);

	void updateConfig(String deviceId, String notify);

	void deleteConfig(String deviceId);

	NotificationsConfiguration getConfig(String deviceId);

	LiveData<LiveDataResult<NotificationsConfiguration>> getConfigLiveData();

	LiveData<LiveDataResult<List<NotificationsConfiguration>>> getConfigsLiveData();

	LiveData<NotificationsConfigResult> getResultLiveData();

}
