/*
 * A single ViewModel gives the UI access to a set of injected managers, and each public method
 * hands its arguments to one manager call. The LiveData getters return the state objects those
 * managers expose, while the load, set and update methods return nothing. Several methods combine
 * managers: they pass registeredDeviceManager.d() or registeredDeviceManager.c() into location and
 * rule calls, so those results depend on what registeredDeviceManager holds at the moment of the
 * call. Every method except the last four first calls d.a.a_2 with the class's simple name and a
 * tag string.
 */
package com.garnelix.circle.data.core.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import android.content.Context;

import com.garnelix.circle.data.core.model.AccessoryDevice;
import com.garnelix.circle.data.core.model.AccessoryLocationState;
import com.garnelix.circle.data.core.model.ActionState;
import com.garnelix.circle.data.core.model.DeviceLocation;
import com.garnelix.circle.data.core.model.DevicesLocationsState;
import com.garnelix.circle.data.core.model.LocationRule;
import com.garnelix.circle.data.core.model.LocationRulesState;
import com.garnelix.circle.data.core.model.LocationRulesUpdateState;
import com.garnelix.circle.data.core.model.RegisteredDevicesState;
import com.garnelix.circle.data.core.model.SettingsSpinnerState;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.domain.action.AccessoryAction;

import java.util.List;

public class StreamViewModel extends ViewModel {

    /**
     * Each collaborator is assigned once, in the constructor, and is not reassigned here; none is
     * checked for null, so a null argument only fails when a method that uses it runs.
     */
    private ActionManager actionManager;
    private StreamRepository streamRepository;
    private DeviceLocationManager locationManager;
    private RuleManager ruleManager;
    private AccessoryLocationManager accessoryLocationManager;
    private SettingsSpinnerManager settingsSpinnerManager;
    private RegisteredDeviceManager registeredDeviceManager;
    private StreamManager streamManager;

    /**
     * The constructor is package-private, so only code in this package can build the view model.
     */
    StreamViewModel(ActionManager actionManager, StreamRepository streamRepository, DeviceLocationManager locationManager, RuleManager ruleManager,
                    AccessoryLocationManager accessoryLocationManager, SettingsSpinnerManager settingsSpinnerManager,
                    RegisteredDeviceManager registeredDeviceManager, StreamManager streamManager) {
        this.actionManager = actionManager;
        this.streamRepository = streamRepository;
        this.locationManager = locationManager;
        this.ruleManager = ruleManager;
        this.accessoryLocationManager = accessoryLocationManager;
        this.settingsSpinnerManager = settingsSpinnerManager;
        this.registeredDeviceManager = registeredDeviceManager;
        this.streamManager = streamManager;
    }

    public LiveData<ActionState> getActions() {
        d.a.a_2.a(getClass().getSimpleName()).c("getAction ");
        return actionManager.a();
    }

    /**
     * setAction, startActionPolling and sendPendingActions call three overloads of
     * actionManager.a, told apart by their parameter types: (Accessory, AccessoryAction), (String)
     * and (Accessory).
     */
    public void setAction(Accessory accessory, AccessoryAction action) {
        d.a.a_2.a(getClass().getSimpleName()).c("setAction ");
        actionManager.a(accessory, action);
    }

    public void startActionPolling(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("startActionPolling ");
        actionManager.a(accessoryId);
    }

    public void sendPendingActions(Accessory accessory) {
        d.a.a_2.a(getClass().getSimpleName()).c("sendPendingActions ");
        actionManager.a(accessory);
    }

    public LiveData<DevicesLocationsState> getDeviceLocations() {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesLocationsLiveData ");
        return locationManager.a();
    }

    public void loadDevicesLocations(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadDevicesLocations ");
        locationManager.a(accessoryId);
    }

    public DeviceLocationStatus getThisDeviceLocationStatus(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getThisDeviceLocationStatus ");
        // The second argument is the same value getDeviceId returns, so the status is tied to that
        // id as well as to the accessory.
        return locationManager.a(accessoryId, registeredDeviceManager.d());
    }

    public void updateDeviceLocationOptIn(Context context,
                                          String deviceId,
                                          boolean isOptIn) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateDeviceLocationOptIn ");
        // Two different ids go through here: the current one from registeredDeviceManager.d() and
        // the deviceId whose opt-in is being changed.
        locationManager.a(context, registeredDeviceManager.d(), deviceId, isOptIn);
    }

    public void updateAccessoryLocation(String accessoryId, AccessoryLocation accessoryLocation) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateAccessoryLocation ");
        accessoryLocationManager.a(accessoryId, accessoryLocation);
    }

    public LiveData<AccessoryLocationState> getAccessoryLocationLiveData() {
        d.a.a_2.a(getClass().getSimpleName()).c("getAccessoryLocationLiveData ");
        return accessoryLocationManager.a();
    }

    public void loadAccessoryLocation(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadAccessoryLocation ");
        accessoryLocationManager.a(accessoryId);
    }

    /**
     * This returns a value directly from accessoryLocationManager.b, unlike loadAccessoryLocation,
     * which calls a and returns nothing.
     */
    public AccessoryLocation getAccessoryLocation(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getAccessoryLocation ");
        return accessoryLocationManager.b(accessoryId);
    }

    public LiveData<LocationRulesState> getLocationRules() {
        d.a.a_2.a(getClass().getSimpleName()).c("getLocationRules ");
        return ruleManager.a();
    }

    public LiveData<LocationRulesUpdateState> getLocationRulesUpdates() {
        d.a.a_2.a(getClass().getSimpleName()).c("getLocationRulesUpdates ");
        return ruleManager.b();
    }

    public void setAutoNotificationsRule(String accessoryId, String deviceId, List<DeviceLocation> deviceLocations) {
        d.a.a_2.a(getClass().getSimpleName()).c("setAutoNotificationsRule ");
        // This call uses the three-argument overload of ruleManager.a; loadLocationRules uses the
        // two-String overload, so the argument count picks the operation.
        ruleManager.a(accessoryId, deviceId, deviceLocations);
    }

    public void setPrivacyAutoRules(String accessoryId, List<DeviceLocation> deviceLocations) {
        d.a.a_2.a(getClass().getSimpleName()).c("setPrivacyAutoRules ");
        // Privacy rules go to ruleManager.b and stream rules to ruleManager.a, both with (String,
        // List). Swapping the two calls would still compile but would set the other rule.
        ruleManager.b(accessoryId, deviceLocations);
    }

    public void setStreamAutoRules(String accessoryId, List<DeviceLocation> deviceLocations) {
        d.a.a_2.a(getClass().getSimpleName()).c("setStreamAutoRules ");
        ruleManager.a(accessoryId, deviceLocations);
    }

    public void loadLocationRules(String accessoryId, String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("loadLocationRules ");
        ruleManager.a(accessoryId, deviceId);
    }

    public List<DeviceLocation> getDevicesByRule(LocationRule rule, String deviceId, String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesByRule ");
        // The arguments are reordered: accessoryId comes first, and deviceId reaches the rule
        // manager only after locationManager.b turns it into the third argument. The fourth is the
        // list from registeredDeviceManager.c().
        return ruleManager.a(accessoryId, rule, locationManager.b(deviceId), registeredDeviceManager.c());
    }

    public String getDescriptionByRule(String accessoryId, LocationRule rule) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDescriptionByRule ");
        // This uses the same registeredDeviceManager.c() value as getDevicesByRule and
        // getDevicesForAccessory.
        return ruleManager.a(accessoryId, rule, registeredDeviceManager.c());
    }

    public LiveData<SettingsSpinnerState> getSettingsSpinnerState() {
        d.a.a_2.a(getClass().getSimpleName()).c("getSettingsSpinnerState ");
        return settingsSpinnerManager.a();
    }

    /**
     * Showing and hiding call b and c on the spinner manager, and the state they change is read
     * back through getSettingsSpinnerState.
     */
    public void showSettingsSpinner() {
        d.a.a_2.a(getClass().getSimpleName()).c("showSettingsSpinner ");
        settingsSpinnerManager.b();
    }

    public void hideSettingsSpinner() {
        d.a.a_2.a(getClass().getSimpleName()).c("hideSettingsSpinner ");
        settingsSpinnerManager.c();
    }

    public void loadRegisteredDevices() {
        d.a.a_2.a(getClass().getSimpleName()).c("loadRegisteredDevices ");
        registeredDeviceManager.a();
    }

    /**
     * The first argument is named streamId here, but it is passed to the same two-String overload
     * of registeredDeviceManager.a.
     */
    public void updateDeviceName(String streamId, String deviceName) {
        d.a.a_2.a(getClass().getSimpleName()).c("updateDeviceName ");
        registeredDeviceManager.a(streamId, deviceName);
    }

    public RegisteredDevice getRegisteredDevice(String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getRegisteredDevice ");
        return registeredDeviceManager.a(deviceId);
    }

    public LiveData<RegisteredDevicesState> getRegisteredDevicesLiveData() {
        d.a.a_2.a(getClass().getSimpleName()).c("getRegDevicesLiveData ");
        return registeredDeviceManager.b();
    }

    /**
     * Unregistering passes a deviceId to b, while forgetDevice passes a serial number to c, so the
     * two methods take different kinds of key.
     */
    public void unregisterDevice(String deviceId) {
        d.a.a_2.a(getClass().getSimpleName()).c("unregisterDevice ");
        registeredDeviceManager.b(deviceId);
    }

    public List<AccessoryDevice> getDevicesForAccessory(String accessoryId) {
        d.a.a_2.a(getClass().getSimpleName()).c("getDevicesForAccessory ");
        // The result comes from locationManager and is built from the accessory id together with
        // both registeredDeviceManager values, d() and c().
        return locationManager.a(accessoryId, registeredDeviceManager.d(), registeredDeviceManager.c());
    }

    /**
     * From here to the end, methods skip the d.a.a_2 call that every earlier method makes first.
     */
    public void startStream(String deviceId) {
        streamManager.a(deviceId);
    }

    /**
     * This is the same value that is fed into the location-status, opt-in and device-list calls
     * above.
     */
    public String getDeviceId() {
        return registeredDeviceManager.d();
    }

    public void refreshDevices() {
        registeredDeviceManager.e();
    }

    public void forgetDevice(String serialNumber) {
        registeredDeviceManager.c(serialNumber);
    }

}
