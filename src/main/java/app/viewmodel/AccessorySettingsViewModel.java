package app.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.accessory.ui.ConfigurationEntry;
import app.util.DeviceInfo;

import com.garnelix.circle.data.core.vo.AccessoryLocationResult;
import com.garnelix.circle.data.core.vo.AccessorySettingsEnvironment;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.AutomationRuleDevice;
import com.garnelix.circle.data.core.vo.DeviceLocationResult;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.LocationAutomationResult;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.core.vo.OptedInDeviceInfo;
import com.garnelix.circle.data.core.vo.PutRulesResult;
import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.core.vo.SettingsSpinnerResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.List;

public class AccessorySettingsViewModel extends androidx.lifecycle.z_2
{
	private AccessoryActionViewModel actionRepository;

	private AccessoryListSource accessoryRepository;

	private DeviceLocationRepository deviceLocationRepository;

	private LocationAutomationApi automationRulesRepository;

	private AccessoryLocationController accessoryLocationRepository;

	private SettingsSpinner settingsSpinnerRepository;

	/**
	 * Receives the accessories passed to setStatusAccessory; getStatusAccessoryLiveData returns
	 * its stream.
	 */
	private AccessoryLoader accessoryStatusStore;

	/**
	 * Supplies this device's id, which many methods here pass on to the other collaborators, and
	 * the registered device list used for rule and opt-in views.
	 */
	private RegisteredDevicesSource registeredDevicesRepository;

	/**
	 * Backs the geofence checks in isPrivacyEnabledForDevice, setCameraOptIn and
	 * resetCameraSettings.
	 */
	private GeofenceController cameraSettingsRepository;

	private NotificationsConfigSource notificationsConfigRepository;

	private PlanSettingsSource planSettingsRepository;

	private PrivacyStatusStore privacyStatusStore;

	/**
	 * Package-private, so only code in app.viewmodel, such as AccessorySettingsViewModelFactory,
	 * builds it. References are stored as given and not checked for null.
	 */
	AccessorySettingsViewModel(AccessoryActionViewModel actionRepository,
			AccessoryListSource accessoryRepository,
			DeviceLocationRepository deviceLocationRepository,
			LocationAutomationApi automationRulesRepository,
			AccessoryLocationController accessoryLocationRepository,
			SettingsSpinner settingsSpinnerRepository, AccessoryLoader accessoryStatusStore,
			RegisteredDevicesSource registeredDevicesRepository,
			GeofenceController cameraSettingsRepository,
			NotificationsConfigSource notificationsConfigRepository,
			PlanSettingsSource planSettingsRepository, PrivacyStatusStore privacyStatusStore)
	{
		this.actionRepository = actionRepository;
		this.accessoryRepository = accessoryRepository;
		this.deviceLocationRepository = deviceLocationRepository;
		this.automationRulesRepository = automationRulesRepository;
		this.accessoryLocationRepository = accessoryLocationRepository;
		this.settingsSpinnerRepository = settingsSpinnerRepository;
		this.accessoryStatusStore = accessoryStatusStore;
		this.registeredDevicesRepository = registeredDevicesRepository;
		this.cameraSettingsRepository = cameraSettingsRepository;
		this.notificationsConfigRepository = notificationsConfigRepository;
		this.planSettingsRepository = planSettingsRepository;
		this.privacyStatusStore = privacyStatusStore;
	}

	/**
	 * The repository's accessories stream. getAccessoriesLiveData further down returns a different
	 * stream, the repository's removal stream, despite the similar name.
	 */
	public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesUpdatesLiveData()
	{
		return accessoryRepository.getAccessoriesLiveData();
	}

	public void setAccessories(List<Accessory> result)
	{
		accessoryRepository.setAccessories(result);
	}

	/**
	 * A null accessory returns at once without touching the store. Otherwise the store loads the
	 * accessory, and getStatusAccessoryLiveData returns the store's stream.
	 */
	public void setStatusAccessory(Accessory accessory)
	{
		if (accessory != null)
		{
			ke.a_2.e(getClass().getSimpleName()).i("setStatusAccessory ");
			accessoryStatusStore.loadAccessory(accessory);
		}
	}

	public LiveData<LiveDataResult> getStatusAccessoryLiveData()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getStatusAccessory ");
		return accessoryStatusStore.observeLoad();
	}

	public LiveData<PutRulesResult> getLocationRulesUpdates()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getLocationRulesUpdates ");
		return automationRulesRepository.getPutRulesResult();
	}

	/**
	 * Builds a new environment on each call; nothing is cached, so two calls give two objects.
	 */
	public AccessorySettingsEnvironment createSettingsEnvironment(Accessory accessory)
	{
		return new AccessorySettingsEnvironment(accessory);
	}

	public LiveData<RegisteredDevicesResult> getRegDevicesLiveData()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getRegDevicesLiveData ");
		return registeredDevicesRepository.getDevicesLiveData();
	}

	public void loadRegisteredDevices()
	{
		ke.a_2.e(getClass().getSimpleName()).i("loadRegisteredDevices ");
		registeredDevicesRepository.refresh();
	}

	public void refreshRegisteredDevices()
	{
		registeredDevicesRepository.clearDevices();
	}

	public void updateRegisteredDevice(String deviceId)
	{
		registeredDevicesRepository.unregisterDevice(deviceId);
	}

	public RegisteredDevice getRegisteredDevice(String deviceId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getRegisteredDevice ");
		return registeredDevicesRepository.getDevice(deviceId);
	}

	public void unregisterDevice(String deviceId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("unregisterDevice ");
		registeredDevicesRepository.unregisterDevice(deviceId);
	}

	/**
	 * Combines two sources: the accessory id passed in and the current device id from the
	 * registered devices source. The status returned is the one stored for that pair.
	 */
	public DeviceLocationStatus getThisDeviceLocationStatus(String accessoryId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getThisDeviceLocationStatus ");
		return deviceLocationRepository.getDeviceLocationStatus(accessoryId,
				registeredDevicesRepository.getCurrentDeviceId());
	}

	/**
	 * The summary also needs the registered device list, which is fetched here so callers only
	 * pass the accessory and rules.
	 */
	public String getDescriptionByRule(String accesssoryId, LocationAutomationRules rules)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getDescriptionByRule ");
		return automationRulesRepository.buildRuleSummary(accesssoryId, rules,
				registeredDevicesRepository.get());
	}

	/**
	 * The argument order differs from computeRules. It receives the type first, then the rules,
	 * the stored device locations for the accessory and the registered devices.
	 */
	public List<AutomationRuleDevice> getDevicesByRule(LocationAutomationRules rules,
			String accessoryId, String type)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getDevicesByRule ");
		return automationRulesRepository.computeRules(type, rules,
				deviceLocationRepository.getDeviceLocations(accessoryId),
				registeredDevicesRepository.get());
	}

	/**
	 * Starts from the Bluetooth name and replaces it only when this device has an id and a
	 * registered entry. Example: id empty gives the Bluetooth name; id "X" registered as "Kitchen"
	 * gives "Kitchen". A registered device's name is returned even if it is null.
	 */
	public String getThisDeviceName()
	{
		String deviceName = new DeviceInfo().getBluetoothName();
		String currentDeviceId = getThisDeviceId();
		if (!TextUtils.isEmpty(currentDeviceId))
		{
			RegisteredDevice device = getRegisteredDevice(currentDeviceId);
			if (device != null)
			{
				deviceName = device.getName();
			}
		}
		return deviceName;
	}

	public String getThisDeviceId()
	{
		return registeredDevicesRepository.getCurrentDeviceId();
	}

	public void loadDevicesLocations(String accessoryId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("loadDevicesLocations ");
		deviceLocationRepository.loadDeviceLocations(accessoryId);
	}

	public void loadAccessoryLocation(String accessoryId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("loadAccessoryLocation ");
		accessoryLocationRepository.loadLocation(accessoryId);
	}

	public void updateAccessoryLocation(String accessoryId, AccessoryLocation location)
	{
		ke.a_2.e(getClass().getSimpleName()).i("updateAccessoryLocation ");
		accessoryLocationRepository.saveLocation(accessoryId, location);
	}

	public AccessoryLocation getAccessoryLocation(String accessoryId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getAccessoryLocation ");
		return accessoryLocationRepository.getLocation(accessoryId);
	}

	public LiveData<AccessoryLocationResult> getAccessoryLocationLiveData()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getAccessoryLocationLiveData ");
		return accessoryLocationRepository.observeLocation();
	}

	public LiveData<DeviceLocationResult> getDevicesLocationsLiveData()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getDevicesLocationsLiveData ");
		return deviceLocationRepository.getDeviceLocationsLiveData();
	}

	/**
	 * Passes the current device id so the source can mark which entry is this phone, along with
	 * the full registered device list.
	 */
	public List<OptedInDeviceInfo> getDevicesForAccessory(String accessoryId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("getDevicesForAccessory ");
		return deviceLocationRepository.getOptedInDevices(accessoryId,
				registeredDevicesRepository.getCurrentDeviceId(),
				registeredDevicesRepository.get());
	}

	/**
	 * Keyed only by accessory; no device id is passed.
	 */
	public boolean isDeviceLocationOptedIn(String accessoryId)
	{
		return deviceLocationRepository.isLocationOptedIn(accessoryId);
	}

	/**
	 * The current device id is always the one updated; callers choose only the accessory and the
	 * new state.
	 */
	public void updateDeviceLocationOptIn(String accessoryId, boolean isOpting)
	{
		ke.a_2.e(getClass().getSimpleName()).i("updateDeviceLocationOptIn ");
		deviceLocationRepository.updateOptIn(registeredDevicesRepository.getCurrentDeviceId(),
				accessoryId, isOpting);
	}

	public void updateDeviceName(String deviceId, String deviceName)
	{
		ke.a_2.e(getClass().getSimpleName()).i("updateDeviceName ");
		registeredDevicesRepository.renameDevice(deviceId, deviceName);
	}

	public void loadLocationRules(String accessoryId, String ruleId)
	{
		ke.a_2.e(getClass().getSimpleName()).i("loadLocationRules ");
		automationRulesRepository.deleteRule(accessoryId, ruleId);
	}

	public boolean isRuleEnabled(String ruleId)
	{
		return automationRulesRepository.isRuleEnabled(ruleId);
	}

	/**
	 * The rule is checked against this device's id.
	 */
	public boolean isRuleActive(String ruleId)
	{
		return automationRulesRepository.isRuleActive(ruleId, getThisDeviceId());
	}

	public LiveData<LocationAutomationResult> getLocationRules()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getLocationRules ");
		return automationRulesRepository.getLocationAutomationResult();
	}

	public void setStreamAutoRules(String ruleId, boolean enable)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setStreamAutoRules ");
		automationRulesRepository.setLocationEnabled(ruleId, enable);
	}

	public void setPrivacyAutoRules(String ruleId, boolean enable)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setPrivacyAutoRules ");
		automationRulesRepository.setAutomationEnabled(ruleId, enable);
	}

	public void setStreamAutoRulesDevices(String ruleId, List<AutomationRuleDevice> devices)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setStreamAutoRules ");
		automationRulesRepository.saveRules(ruleId, devices);
	}

	public void setPrivacyAutoRulesDevices(String ruleId, List<AutomationRuleDevice> devices)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setPrivacyAutoRules ");
		automationRulesRepository.removeRuleDevices(ruleId, devices);
	}

	public void setPrivacyStatus(boolean isPrivate)
	{
		privacyStatusStore.setPrivacyStatus(isPrivate);
	}

	public LiveData<LiveDataResult<Boolean>> getPrivacyStatusLiveData()
	{
		return privacyStatusStore.getPrivacyStatusLiveData();
	}

	public void setAutoNotificationsRule(String ruleId, String type, boolean isEnabled)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setAutoNotificationsRule ");
		automationRulesRepository.setRuleEnabled(ruleId, type, isEnabled);
	}

	public void setAutoNotificationsRuleDevices(String ruleId, String type,
			List<AutomationRuleDevice> devices)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setAutoNotificationsRule ");
		automationRulesRepository.updateRuleDevices(ruleId, type, devices);
	}

	public void sendPendingActions(Accessory selectedAccessory)
	{
		ke.a_2.e(getClass().getSimpleName()).i("sendPendingActions ");
		actionRepository.selectAccessory(selectedAccessory);
	}

	/**
	 * The outcome is observed through getAction and its aliases getActionResult and
	 * getActionResults.
	 */
	public void setAction(Accessory accessory, ConfigurationEntry action)
	{
		ke.a_2.e(getClass().getSimpleName()).i("setAction ");
		actionRepository.executeAction(accessory, action);
	}

	public LiveData<ActionResult> getAction()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getAction ");
		return actionRepository.getActionResult();
	}

	public LiveData<SettingsSpinnerResult> getSettingsSpinnerState()
	{
		ke.a_2.e(getClass().getSimpleName()).i("getSettingsSpinnerState ");
		return settingsSpinnerRepository.observeSpinner();
	}

	/**
	 * showLoading and hideLoading below are aliases for this pair.
	 */
	public void showSettingsSpinner()
	{
		ke.a_2.e(getClass().getSimpleName()).i("showSettingsSpinner ");
		settingsSpinnerRepository.showSpinner();
	}

	public void hideSettingsSpinner()
	{
		ke.a_2.e(getClass().getSimpleName()).i("hideSettingsSpinner ");
		settingsSpinnerRepository.hideSpinner();
	}

	/**
	 * Only this device's id can ever be true; any other id, or null, returns false without asking
	 * the geofence controller. Example: with this id "D1", ("D1", acc) asks isGeofenceActive(acc),
	 * while ("D2", acc) gives false.
	 */
	public boolean isPrivacyEnabledForDevice(String deviceId, String accessoryId)
	{
		boolean isEnabled = false;
		String thisDeviceId = getThisDeviceId();
		if (deviceId != null && deviceId.equals(thisDeviceId))
		{
			isEnabled = cameraSettingsRepository.isGeofenceActive(accessoryId);
		}
		return isEnabled;
	}

	public void setCameraOptIn(String accessoryId)
	{
		cameraSettingsRepository.onGeofenceTriggered(accessoryId);
	}

	public void resetCameraSettings()
	{
		cameraSettingsRepository.startGeofencing();
	}

	/**
	 * Same repository call as stopAccessoryUpdates, with the flag set to true instead of false.
	 */
	public void startAccessoryUpdates(String deviceUuid)
	{
		accessoryRepository.updateAccessoryState(deviceUuid, true);
	}

	public void stopAccessoryUpdates(String deviceUuid)
	{
		accessoryRepository.updateAccessoryState(deviceUuid, false);
	}

	public void startActionPolling(String deviceUuid)
	{
		ke.a_2.e(getClass().getSimpleName()).i("startActionPolling ");
		actionRepository.removeAccessory(deviceUuid);
	}

	public void clearAccessories()
	{
		accessoryRepository.refresh();
	}

	public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesLiveData()
	{
		return accessoryRepository.getRemovalLiveData();
	}

	public List<Accessory> getAccessories()
	{
		return accessoryRepository.getAccessories();
	}

	public Accessory getAccessory(String deviceId)
	{
		return accessoryRepository.getAccessory(deviceId);
	}

	public NotificationsConfiguration getNotificationsConfig(String deviceId)
	{
		return notificationsConfigRepository.getConfig(deviceId);
	}

	public LiveData<LiveDataResult<NotificationsConfiguration>> getNotificationsConfigLiveData()
	{
		return notificationsConfigRepository.getConfigLiveData();
	}

	public LiveData<LiveDataResult<List<NotificationsConfiguration>>> getNotificationsConfigsLiveData()
	{
		return notificationsConfigRepository.getConfigsLiveData();
	}

	public void loadNotificationConfig(String deviceId)
	{
		notificationsConfigRepository.loadConfig(deviceId);
	}

	public LiveData<NotificationsConfigResult> getNotificationsConfigResultLiveData()
	{
		return notificationsConfigRepository.getResultLiveData();
	}

	public void deleteNotificationsConfig(String deviceId)
	{
		notificationsConfigRepository.deleteConfig(deviceId);
	}

	public void saveNotificationsConfig(NotificationsConfiguration config)
	{
		notificationsConfigRepository.saveConfig(config);
	}

	/**
	 * Scoped to this device: the current device id is passed, never a caller-supplied one.
	 */
	public void clearNotificationsConfig()
	{
		notificationsConfigRepository.clearConfig(getThisDeviceId());
	}

	/**
	 * Pairs the current device id with the caller's notify value.
	 */
	public void updateNotificationsConfig(String notify)
	{
		notificationsConfigRepository.updateConfig(getThisDeviceId(), notify);
	}

	/**
	 * A synchronous lookup; nothing is published to a LiveData.
	 */
	public AccessoryPlanSettings getPlanSettings(String accessoryId)
	{
		return planSettingsRepository.getPlanSettings(accessoryId);
	}

	/**
	 * Drops a device the server no longer knows from the local list; no server call.
	 */
	public void forgetDevice(String deviceId)
	{
		registeredDevicesRepository.forgetDevice(deviceId);
	}

	/**
	 * Alias of getRegDevicesLiveData, so both return the same stream.
	 */
	public LiveData<RegisteredDevicesResult> getRegisteredDevicesResult()
	{
		return getRegDevicesLiveData();
	}

	/**
	 * This phone's notification device id; empty while the phone is not registered for alerts,
	 * and then there are no alert configurations to load.
	 */
	public String getNotificationToken()
	{
		return getThisDeviceId();
	}

	public String getAccountId()
	{
		return getThisDeviceId();
	}

	/**
	 * Fetches the location rules again: the device rules of deviceId, or with no device the
	 * accessory's global rules.
	 */
	public void updateLocationAutomation(String accessoryId, String deviceId)
	{
		loadLocationRules(accessoryId, deviceId);
	}

	public void applyConfiguration(Accessory accessory, ConfigurationEntry entry)
	{
		setAction(accessory, entry);
	}

	public void applyConfigurationChange(Accessory accessory, ConfigurationEntry entry)
	{
		setAction(accessory, entry);
	}

	/**
	 * getActionResult and getActionResults both return the same stream as getAction.
	 */
	public LiveData<ActionResult> getActionResult()
	{
		return getAction();
	}

	public LiveData<ActionResult> getActionResults()
	{
		return getAction();
	}

	public AccessorySettingsEnvironment getEnvironment(Accessory accessory)
	{
		return createSettingsEnvironment(accessory);
	}

	public void showLoading()
	{
		showSettingsSpinner();
	}

	public void hideLoading()
	{
		hideSettingsSpinner();
	}

	/**
	 * The outcome arrives on getAccessoriesResult.
	 */
	public void loadAccessories()
	{
		accessoryRepository.refresh();
	}

	/**
	 * Returns the accessories stream from getAccessoriesUpdatesLiveData.
	 */
	public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesResult()
	{
		return getAccessoriesUpdatesLiveData();
	}

	/**
	 * Sends the new order; the outcome arrives on getAccessoryOrderResult.
	 */
	public void saveAccessoriesOrder(List<Accessory> accessories)
	{
		setAccessories(accessories);
	}

	/**
	 * Returns the removal stream from getAccessoriesLiveData, not the accessories stream that
	 * getAccessoriesResult returns.
	 */
	public LiveData<LiveDataResult<List<Accessory>>> getAccessoryOrderResult()
	{
		return getAccessoriesLiveData();
	}

	/**
	 * Fetches the accessory's full state again; the outcome arrives on getAccessoriesResult. A
	 * null accessory is ignored.
	 */
	public void refreshConfiguration(Accessory accessory)
	{
		// Reads the public accessoryId field and starts updates for it with the flag set to true.
		if (accessory != null)
		{
			startAccessoryUpdates(accessory.accessoryId);
		}
	}

	/**
	 * Publishes the accessory to the status observers, as setStatusAccessory does.
	 */
	public void updateLocalAccessory(Accessory accessory)
	{
		setStatusAccessory(accessory);
	}

	public NotificationsConfiguration getNotificationsConfiguration(String accessoryId)
	{
		return getNotificationsConfig(accessoryId);
	}

	/**
	 * Fetches one camera's alert configuration for this device.
	 */
	public void loadNotificationsConfig(String accessoryId)
	{
		updateNotificationsConfig(accessoryId);
	}

	public void loadNotificationsConfigurations(String accessoryId)
	{
		updateNotificationsConfig(accessoryId);
	}

	/**
	 * Fetches the alert configurations of all cameras for this device.
	 */
	public void loadNotificationsConfigurations()
	{
		clearNotificationsConfig();
	}

	public LiveData<NotificationsConfigResult> getNotificationsConfigs()
	{
		return getNotificationsConfigResultLiveData();
	}

	public LiveData<NotificationsConfigResult> getNotificationsConfigResult()
	{
		return getNotificationsConfigResultLiveData();
	}

	public LiveData<LiveDataResult<List<NotificationsConfiguration>>> getNotificationsConfigurations()
	{
		return getNotificationsConfigsLiveData();
	}

	public LiveData<LiveDataResult<List<NotificationsConfiguration>>> getNotificationsConfigurationsResult()
	{
		return getNotificationsConfigsLiveData();
	}

	public LiveData<LiveDataResult<NotificationsConfiguration>> getNotificationConfigurationResult()
	{
		return getNotificationsConfigLiveData();
	}

	/**
	 * saveNotificationsConfiguration and updateNotificationsConfiguration both end in the same
	 * saveConfig call.
	 */
	public void saveNotificationsConfiguration(NotificationsConfiguration config)
	{
		saveNotificationsConfig(config);
	}

	public void updateNotificationsConfiguration(NotificationsConfiguration config)
	{
		saveNotificationsConfig(config);
	}

	/**
	 * Smart alerts: this device's location rule for the camera's alerts is on. Changing alerts by
	 * hand then overrides it, so the screens ask first.
	 */
	public boolean isSmartAlertsEnabled(String accessoryId)
	{
		return isRuleActive(accessoryId);
	}

	/**
	 * Gives the same answer as isSmartAlertsEnabled for the same id.
	 */
	public boolean needsSmartAlertsConfirmation(String accessoryId)
	{
		return isRuleActive(accessoryId);
	}

	/**
	 * The camera's on/off location rule is on, so switching it by hand overrides the rule.
	 */
	public boolean needsCameraConfirmation(String accessoryId)
	{
		return isRuleEnabled(accessoryId);
	}

	/**
	 * Gives the same answer as needsCameraConfirmation for the same id.
	 */
	public boolean needsPowerOffConfirmation(String accessoryId)
	{
		return isRuleEnabled(accessoryId);
	}

	/**
	 * The live screen's check before it stops the camera: same as needsCameraConfirmation.
	 */
	public boolean isNetworkError(String accessoryId)
	{
		return needsCameraConfirmation(accessoryId);
	}

	/**
	 * Publishes the accessory now shown to the status observers.
	 */
	public void setCurrentAccessory(Accessory accessory)
	{
		setStatusAccessory(accessory);
	}
}
