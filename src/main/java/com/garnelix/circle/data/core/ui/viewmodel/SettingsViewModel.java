/*
 * Gives the settings screens one ViewModel in front of ten repositories and a spinner manager.
 * Most methods pass straight through to one of them, and the LiveData getters hand back whatever
 * stream the repository returns without wrapping it. A few calls join two sources: they take the
 * current account ID or the registered-device list from the registered-devices repository and feed
 * it into the location, automation or notifications repository. The collaborators are set once in
 * the constructor and never reassigned, so the ViewModel keeps no other state of its own.
 * SettingsContactUsViewModel drives the shared spinner through it.
 */
package com.garnelix.circle.data.core.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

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
import com.garnelix.circle.domain.logic.AccessoryActionType;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.List;

public class SettingsViewModel extends ViewModel {

    private NotificationsConfigRepository notificationsConfigRepository;
    private AccessoryRepository accessoryRepository;
    private AccessoryStatusRepository accessoryStatusRepository;
    private AccessoryActionRepository actionRepository;
    private DeviceLocationRepository deviceLocationRepository;
    private LocationAutomationRepository locationAutomationRepository;
    private AccessoryLocationRepository accessoryLocationRepository;
    private SettingsSpinnerManager settingsSpinnerManager;
    private RegisteredDevicesRepository registeredDevicesRepository;
    private AccessoryStateRepository accessoryStateRepository;
    private AccessoryPlanRepository accessoryPlanRepository;

    /**
     * Package-private, so only code in this package can create instances. None of the eleven
     * arguments is checked here, and the methods use each one without a null check, so all of them
     * must be supplied.
     */
    SettingsViewModel(AccessoryActionRepository actionRepository,
                      AccessoryRepository accessoryRepository,
                      DeviceLocationRepository deviceLocationRepository,
                      LocationAutomationRepository locationAutomationRepository,
                      AccessoryLocationRepository accessoryLocationRepository,
                      SettingsSpinnerManager settingsSpinnerManager,
                      AccessoryStatusRepository accessoryStatusRepository,
                      RegisteredDevicesRepository registeredDevicesRepository,
                      AccessoryStateRepository accessoryStateRepository,
                      NotificationsConfigRepository notificationsConfigRepository,
                      AccessoryPlanRepository accessoryPlanRepository
    )
    {
        this.actionRepository = actionRepository;
        this.accessoryRepository = accessoryRepository;
        this.deviceLocationRepository = deviceLocationRepository;
        this.locationAutomationRepository = locationAutomationRepository;
        this.accessoryLocationRepository = accessoryLocationRepository;
        this.settingsSpinnerManager = settingsSpinnerManager;
        this.accessoryStatusRepository = accessoryStatusRepository;
        this.registeredDevicesRepository = registeredDevicesRepository;
        this.accessoryStateRepository = accessoryStateRepository;
        this.notificationsConfigRepository = notificationsConfigRepository;
        this.accessoryPlanRepository = accessoryPlanRepository;
    }

    /**
     * The repository's LiveData is returned unwrapped, so observers here and observers of the
     * repository see the same updates.
     */
    public LiveData<ActionResult> getActionResult() {
        d.a.a_2.a(getClass().getSimpleName()).c("getAction ");
        return actionRepository.getActionResult();
    }


    public void setAction(Accessory accessory, AccessoryActionType actionType) {
        d.a.a_2.a(getClass().getSimpleName()).c("setAction ");
        actionRepository.setAction(accessory, actionType);
    }

    public void startActionPolling(@NonNull String actionId) {
        d.a.a_2.a(getClass().getSimpleName()).c("startActionPolling ");
        actionRepository.startActionPolling(actionId);
    }

    public void sendPendingActions(@NonNull Accessory accessory) {
        d.a.a_2.a(getClass().getSimpleName()).c("sendPendingActions ");
        actionRepository.sendPendingActions(accessory);
    }

    public LiveData<DeviceLocationResult> getDeviceLocations() {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesLocationsLiveData ");
        return deviceLocationRepository.getDeviceLocations();
    }

    public void loadDevicesLocations(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadDevicesLocations ");
        deviceLocationRepository.loadDevicesLocations(accessoryId);
    }

    public DeviceLocationStatus getDeviceLocationStatus(String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getThisDeviceLocationStatus ");
        // The status is looked up for the account that the registered-devices repository reports
        // at call time, not one fixed when this ViewModel was built.
        return deviceLocationRepository.getDeviceLocationStatus(deviceId, registeredDevicesRepository.getCurrentAccountId());
    }

    public void updateDeviceLocationOptIn(String deviceId, boolean isOptedIn) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateDeviceLocationOptIn ");
        // Opt-in changes are keyed by the current account ID plus the device ID, and the caller
        // supplies only the device.
        deviceLocationRepository.updateDeviceLocationOptIn(registeredDevicesRepository.getCurrentAccountId(), deviceId, isOptedIn);
    }

    public void updateAccessoryLocation(String accessoryId, AccessoryLocation accessoryLocation) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateAccessoryLocation ");
        accessoryLocationRepository.updateAccessoryLocation(accessoryId, accessoryLocation);
    }

    public LiveData<AccessoryLocationResult> getAccessoryLocationLiveData() {
        d.a.a_2.a(getClass().getSimpleName()).c("getAccessoryLocationLiveData ");
        return accessoryLocationRepository.getAccessoryLocationLiveData();
    }

    public void loadAccessoryLocation(String AccessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadAccessoryLocation ");
        accessoryLocationRepository.loadAccessoryLocation(AccessoryId);
    }

    /**
     * Returns a value directly, unlike loadAccessoryLocation, which is void. The LiveData getter
     * above is the only other way this class exposes accessory location.
     */
    public AccessoryLocation getAccessoryLocation(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getAccessoryLocation ");
        return accessoryLocationRepository.getAccessoryLocation(accessoryId);
    }

    public LiveData<LocationAutomationResult> getLocationRules() {
        d.a.a_2.a(getClass().getSimpleName()).c("getLocationRules ");
        return locationAutomationRepository.getLocationRules();
    }

    public LiveData<PutRulesResult> getLocationRulesUpdates() {
        d.a.a_2.a(getClass().getSimpleName()).c("getLocationRulesUpdates ");
        return locationAutomationRepository.getLocationRulesUpdates();
    }

    /**
     * Unlike the device-location calls, the automation setters take the account ID from the caller
     * instead of reading it from the registered-devices repository.
     */
    public void setAutoNotificationsRule(String accountId, String accessoryId, List<AutomationRuleDevice> devices) {
        d.a.a_2.a(getClass().getSimpleName()).c("setAutoNotificationsRule ");
        locationAutomationRepository.setAutoNotificationsRule(accountId, accessoryId, devices);
    }

    public void setPrivacyAutoRules(String accountId, List<AutomationRuleDevice> devices) {
        d.a.a_2.a(getClass().getSimpleName()).c("setPrivacyAutoRules ");
        locationAutomationRepository.setPrivacyAutoRules(accountId, devices);
    }

    public void setStreamAutoRules(String accountId, List<AutomationRuleDevice> devices) {
        d.a.a_2.a(getClass().getSimpleName()).c("setStreamAutoRules ");
        locationAutomationRepository.setStreamAutoRules(accountId, devices);
    }

    /**
     * The three enable setters mirror the three rule setters above, but pass a boolean flag
     * instead of a device list.
     */
    public void setAutoNotificationsEnabled( String accountId, String accessoryId, boolean enabled) {
        d.a.a_2.a(getClass().getSimpleName()).c("setAutoNotificationsRule ");
        locationAutomationRepository.setAutoNotificationsEnabled(accountId, accessoryId, enabled);
    }

    public void setPrivacyAutoRulesEnabled(String accountId, boolean enabled) {
        d.a.a_2.a(getClass().getSimpleName()).c("setPrivacyAutoRules ");
        locationAutomationRepository.setPrivacyAutoRulesEnabled(accountId, enabled);
    }

    public void setStreamAutoRulesEnabled(String accountId, boolean enabled) {
        d.a.a_2.a(getClass().getSimpleName()).c("setStreamAutoRules ");
        locationAutomationRepository.setStreamAutoRulesEnabled(accountId, enabled);
    }

    public void loadLocationRules(String accountId, String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadLocationRules ");
        locationAutomationRepository.loadLocationRules(accountId, accessoryId);
    }

    public List<AutomationRuleDevice> getDevicesByRule(LocationAutomationRules rule, String accessoryId, String accountId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesByRule ");
        // Joins three sources: the device locations for this accessory and the full
        // registered-device list are fetched here and handed to the automation repository along
        // with the account and rule. accountId comes last in this method's parameters but first in
        // the repository call.
        return locationAutomationRepository.getDevicesByRule(accountId, rule, deviceLocationRepository.getDeviceLocationsForAccessory(accessoryId), registeredDevicesRepository.getRegisteredDevices());
    }

    public String getDescriptionByRule(String accountId, LocationAutomationRules rule) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDescriptionByRule ");
        // Same join as getDevicesByRule but without device locations; only the registered-device
        // list goes along with the account and rule.
        return locationAutomationRepository.getDescriptionByRule(accountId, rule, registeredDevicesRepository.getRegisteredDevices());
    }

    public LiveData<SettingsSpinnerResult> getSettingsSpinnerState() {
        d.a.a_2.a(getClass().getSimpleName()).c("getSettingsSpinnerState ");
        // Spinner state lives in the one manager, so any caller of the show and hide methods on
        // this ViewModel, including the contact-us ViewModel through its link, changes the same
        // state.
        return settingsSpinnerManager.getSpinnerState();
    }

    public void showSettingsSpinner() {
        d.a.a_2.a(getClass().getSimpleName()).c("showSettingsSpinner ");
        settingsSpinnerManager.showSpinner();
    }

    public void hideSettingsSpinner() {
        d.a.a_2.a(getClass().getSimpleName()).c("hideSettingsSpinner ");
        settingsSpinnerManager.hideSpinner();
    }

    public void setStatusAccessory(Accessory accessory) {
        // A null accessory is ignored and the status repository is not called.
        if (accessory != null) {
            d.a.a_2.a(getClass().getSimpleName()).c("setStatusAccessory ");
            accessoryStatusRepository.setAccessory(accessory);
        }
    }

    public LiveData<LiveDataResult> getStatusAccessory() {
        d.a.a_2.a(getClass().getSimpleName()).c("getStatusAccessory ");
        return accessoryStatusRepository.getStatus();
    }

    public void loadRegisteredDevices() {
        d.a.a_2.a(getClass().getSimpleName()).c("loadRegisteredDevices ");
        registeredDevicesRepository.loadRegisteredDevices();
    }

    public void updateDeviceName(String deviceId, String newName) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateDeviceName ");
        registeredDevicesRepository.updateDeviceName(deviceId, newName);
    }

    public RegisteredDevice getRegisteredDevice(String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getRegisteredDevice ");
        return registeredDevicesRepository.getRegisteredDevice(deviceId);
    }

    public LiveData<RegisteredDevicesResult> getRegisteredDevicesLiveData() {
        d.a.a_2.a(getClass().getSimpleName()).c("getRegDevicesLiveData ");
        return registeredDevicesRepository.getRegisteredDevicesLiveData();
    }

    public void unregisterDevice(String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("unregisterDevice ");
        registeredDevicesRepository.unregisterDevice(deviceId);
    }

    public List<OptedInDeviceInfo> getDevicesForAccessory(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesForAccessory ");
        // Combines the current account ID and the registered-device list with the accessory ID to
        // get the opted-in device info for that accessory.
        return deviceLocationRepository.getDevicesForAccessory(accessoryId, registeredDevicesRepository.getCurrentAccountId(), registeredDevicesRepository.getRegisteredDevices());
    }

    public void handleAccessoryAction(String accessoryId) {
        accessoryStateRepository.handleAccessoryAction(accessoryId);
    }

    public String getCurrentAccountId() {
        // The single source of the current account ID in this class; the device-location and
        // notifications calls read it through the same repository.
        return registeredDevicesRepository.getCurrentAccountId();
    }

    public void refreshRegisteredDevices() {
        registeredDevicesRepository.refreshRegisteredDevices();
    }

    public void clearRegisteredDevice(String deviceId) {
        registeredDevicesRepository.clearRegisteredDevice(deviceId);
    }

    public void clearAccessories() {
        accessoryRepository.clearAccessories();
    }

    public List<Accessory> getAccessories() {
        return accessoryRepository.getAccessories();
    }

    public Accessory getAccessory(String accessoryId) {
        return accessoryRepository.getAccessory(accessoryId);
    }

    public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesLiveData() {
        return accessoryRepository.getAccessoriesLiveData();
    }

    public AccessoryPlanSettings getAccessoryPlanSettings(String accessoryId) {
        return accessoryPlanRepository.getAccessoryPlanSettings(accessoryId);
    }

    public void updateNotificationsConfig(String accessoryId) {
        // The account ID is read at call time through getCurrentAccountId rather than passed in by
        // the caller, unlike the automation setters.
        notificationsConfigRepository.updateNotificationsConfig(getCurrentAccountId(), accessoryId);
    }

    public NotificationsConfiguration getNotificationsConfig(String accessoryId) {
        return notificationsConfigRepository.getNotificationsConfig(accessoryId);
    }

    public void saveNotificationsConfig(NotificationsConfiguration config) {
        notificationsConfigRepository.saveNotificationsConfig(config);
    }

    public LiveData<NotificationsConfigResult> getNotificationsConfigLiveData() {
        return notificationsConfigRepository.getNotificationsConfigLiveData();
    }

    public LiveData<NotificationsConfigResult> getNotificationsConfigUpdates() {
        return notificationsConfigRepository.getNotificationsConfigUpdates();
    }

    /**
     * Three notifications streams are exposed: the config LiveData, its updates, and a
     * LiveDataResult-wrapped form, each returned as the repository provides it.
     */
    public LiveData<LiveDataResult<NotificationsConfiguration>> getNotificationsConfigResult() {
        return notificationsConfigRepository.getNotificationsConfigResult();
    }

    public AccessorySettingsEnvironment createAccessorySettingsEnvironment(Accessory accessory) {
        // Builds a new environment object on every call and caches nothing, so two calls for the
        // same accessory give two distinct instances.
        return new AccessorySettingsEnvironment(accessory);
    }

    public void removeAccessory(String accessoryId) {
        // Only the accessory repository is told; the notifications config for that accessory is a
        // separate call, deleteNotificationsConfig.
        accessoryRepository.removeAccessory(accessoryId);
    }

    public void deleteNotificationsConfig(String accessoryId) {
        notificationsConfigRepository .deleteNotificationsConfig(accessoryId);
    }

    public void setAccessories(List<Accessory> accessories) {
        // Passes the list to the accessory repository, which getAccessories, getAccessory and the
        // two accessory LiveData getters also read from.
        accessoryRepository.setAccessories(accessories);
    }

    public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesUpdates() {
        return accessoryRepository.getAccessoriesUpdates();
    }
}
