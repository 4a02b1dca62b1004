/*
 * Reads, edits and saves location automation rules for an account and its devices, and relies on
 * rulesRepository for fetching, caching and saving. Fetch outcomes (global rules, device rules,
 * errors) are written into one LocationAutomationResult held by resultHolder. Save progress goes
 * to putResultHolder as loading, success or error instances, with errors tagged by rules type. The
 * editing methods take the rules from the repository's cache, change an enabled flag or rewrite
 * the device id list through applyDeviceIds, and then save. They dereference those cached rules,
 * so rules must already be cached for the given ids. computeRules and buildRuleSummary touch
 * neither holder and only build a sorted device list or a joined name summary.
 */
package app.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.AutomationRuleDevice;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.core.vo.LocationAutomationResult;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.core.vo.PutRulesResult;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import accessory.config.DeviceListLabelFormatter;
import accessory.config.ListJoiner;
import app.devices.LocationRulesRepository;

public class LocationAutomationController implements LocationAutomationApi {

    /**
     * Holds one LocationAutomationResult that the fetch callbacks update in place.
     */
    private LocationAutomationResultHolder resultHolder;
    /**
     * Reports save progress: a loading instance right after each save starts, then a success
     * instance or an error instance tagged with a rules type.
     */
    private AbstractResultLiveData<PutRulesResult> putResultHolder;
    private LocationRulesRepository rulesRepository;
    private DeviceListLabelFormatter deviceNamer;
    private ListJoiner listJoiner;

    /**
     * Package-private, and built by LocationAutomationControllerFactory in the same package. Both
     * result holders are created here and live as long as the controller.
     */
    LocationAutomationController(DeviceListLabelFormatter deviceNamer, ListJoiner listJoiner, LocationRulesRepository rulesRepository) {
        this.deviceNamer = deviceNamer;
        this.listJoiner = listJoiner;
        resultHolder = new LocationAutomationResultHolder();
        putResultHolder = new PutRulesResultHolder();
        this.rulesRepository = rulesRepository;
    }

    /**
     * Success callback for the global fetch in deleteRule. It stores the new global rules, then
     * empties the device rules, and each step hands the shared result to k.
     */
    private void applyGlobalRules(GlobalLocationRules rules) {
        resultHolder.setGlobalRules(rules);
        resultHolder.clearDeviceRules();
    }

    /**
     * Saves device rules with errors tagged NOTIFICATIONS. The loading instance is handed to
     * putResultHolder after saveDeviceRules has been called.
     */
    private void putDeviceRules(DeviceLocationRules rules) {
        rulesRepository.saveDeviceRules(rules, this::onNotificationsSaved, this::onNotificationsError);
        putResultHolder.k(PutRulesResult.loadingInstance());
    }

    /**
     * Saves global rules. The error lambda captures rulesType, so a failed save is tagged
     * CAMERA_ON_OF or RECORDING_ON_OFF as passed, while onCameraRulesSaved handles success for
     * both types.
     */
    private void putGlobalRules(GlobalLocationRules rules, PutRulesResult.RulesType rulesType) {
        rulesRepository.saveGlobalRules(rules, this::onCameraRulesSaved, error -> onRulesError(rulesType, error));
        putResultHolder.k(PutRulesResult.loadingInstance());
    }

    /**
     * Rebuilds the rule's device id list from the user's list, then sets enabled to whether any id
     * remains. A null list leaves the rule untouched, and null entries, inactive entries and
     * repeated ids are skipped. Example: [A active, A active, B inactive, null] gives deviceIds
     * [A] and enabled true; a list of only inactive devices gives an empty list and enabled false.
     */
    private void applyDeviceIds(LocationAutomationRules rules, List<AutomationRuleDevice> deviceList) {

        if (deviceList == null) return;

        rules.clearDeviceIds();

        for (AutomationRuleDevice device : deviceList) {
            if (device == null || !device.isActive || rules.containsDeviceId(device.deviceId)) {
                continue;
            }

            rules.addDeviceId(device.deviceId);
        }

        rules.enabled = rules.deviceIds != null && !rules.deviceIds.isEmpty();
    }

    /**
     * Scans the list in order and returns the first entry whose non-null id equals deviceId.
     * Returns null for a null or empty list, for no match, or for a null deviceId.
     */
    private RegisteredDevice findRegisteredDevice(String deviceId, List<RegisteredDevice> registeredDevices) {
        if (registeredDevices == null || registeredDevices.isEmpty()) {
            return null;
        }

        for (RegisteredDevice regDevice : registeredDevices) {
            if (regDevice.getDeviceId() != null && regDevice.getDeviceId().equals(deviceId)) {
                return regDevice;
            }
        }

        return null;
    }


    /**
     * Only fetches rules. An empty or null deviceId fetches the global rules, which
     * applyGlobalRules stores while clearing the device rules. Otherwise fetchDeviceRules receives
     * separate callbacks for the device rules and the global rules. Both error paths set the error
     * on resultHolder.
     */
    @Override
    public void deleteRule(String accountId, String deviceId) {

        if (TextUtils.isEmpty(deviceId)) {
            rulesRepository.fetchGlobalRules(accountId, this::applyGlobalRules, this::onDeviceRulesError);
        } else {
            rulesRepository.fetchDeviceRules(accountId, deviceId, this::onDeviceRulesSaved, this::onGlobalRulesSaved, this::onGlobalRulesError);
        }
    }

    /**
     * Reads only the cache; returns false when no global rules or no stream rules are cached, or
     * when the stream rules are disabled.
     */
    @Override
    public boolean isRuleEnabled(String accountId) {
        GlobalLocationRules glr = getGlobalRules(accountId);
        return glr != null && glr.getStreamRules() != null && glr.getStreamRules().enabled;
    }

    /**
     * accessoryId is used as the key for getCachedGlobalRules, and global rules must be cached
     * under it. The stream rule's device ids are replaced by the active devices in deviceList,
     * then the rules are saved with type CAMERA_ON_OF.
     */
    @Override
    public void saveRules(String accessoryId, List<AutomationRuleDevice> deviceList) {
        GlobalLocationRules glr = getGlobalRules(accessoryId);
        applyDeviceIds(glr.getStreamRules(), deviceList);
        putGlobalRules(glr, PutRulesResult.RulesType.CAMERA_ON_OF);
    }

    @Override
    public List<AutomationRuleDevice> computeRules(String deviceId, LocationAutomationRules rules, List<DeviceLocationStatus> otherDevices, List<RegisteredDevice> registeredDevices) {

        // Returns an empty list when registeredDevices is null. otherDevices must be non-null,
        // because it is iterated.
        List<AutomationRuleDevice> automationRuleDevices = new ArrayList<>();
        if (registeredDevices == null) {
            return automationRuleDevices;
        }

        for (DeviceLocationStatus status : otherDevices) {

            // Devices that have not opted in to location are left out of the list.
            if (!status.isLocationOptIn()) {
                continue;
            }

            String statusDeviceId = status.getDeviceId();

            AutomationRuleDevice automationDevice = new AutomationRuleDevice();
            automationDevice.deviceId = statusDeviceId;
            // A device counts as active when the current rules already name it; with null rules,
            // every device is inactive.
            automationDevice.isActive = rules != null && rules.containsDeviceId(statusDeviceId);
            automationDevice.created = status.getCreated();
            automationDevice.withinFenceLastModified = status.getWithinFenceLastModified();
            automationDevice.fenceStatus = status.isFenceStatus();

            RegisteredDevice regDevice = findRegisteredDevice(statusDeviceId, registeredDevices);
            // An opted-in device missing from registeredDevices is dropped after being built.
            // Example: X opted in and registered, Y not opted in, and Z opted in but unregistered
            // yields only X.
            if (regDevice == null) {
                continue;
            }

            // formatTitle receives both the caller's deviceId and this device's id, along with its
            // registered name and model.
            automationDevice.name = deviceNamer.formatTitle(deviceId, statusDeviceId, regDevice.getName(), regDevice.getModel());

            // don't show on the list if you don't have the device registered?
            automationRuleDevices.add(automationDevice);

        }

        // Sorted by AutomationRuleDevice's own natural ordering.
        Collections.sort(automationRuleDevices);

        return automationRuleDevices;
    }

    /**
     * Toggles the enabled flag of the cached device rule and saves it; cached DeviceLocationRules
     * must exist for these ids.
     */
    @Override
    public void setRuleEnabled(String accessoryId, String deviceId, boolean enabled) {
        DeviceLocationRules rules = rulesRepository.getCachedDeviceRules(accessoryId, deviceId);
        rules.getRules().enabled = enabled;
        putDeviceRules(rules);
    }

    /**
     * Toggles the stream rule in the cached global rules and saves with type CAMERA_ON_OF.
     */
    @Override
    public void setLocationEnabled(String accessoryId, boolean enabled) {
        GlobalLocationRules rules = getGlobalRules(accessoryId);
        rules.getStreamRules().enabled = enabled;
        putGlobalRules(rules, PutRulesResult.RulesType.CAMERA_ON_OF);
    }

    @Override
    public String buildRuleSummary(String deviceId, LocationAutomationRules rules, List<RegisteredDevice> registeredDevices) {

        // Returns null when rules, its id list or registeredDevices is null. deviceId is not read
        // anywhere in this method.
        if (rules == null || rules.deviceIds == null || registeredDevices == null) {
            return null;
        }

        List<String> names = new ArrayList<>();
        Set<String> addedDevices = new HashSet<>();

        // Names follow the order of rules.deviceIds. Unregistered ids are skipped, and
        // addedDevices stops a repeated id from adding a second name. Example: ids [A, B, A] with
        // A and B registered give the names for A then B, joined by listJoiner.
        for (String conditionDeviceId : rules.deviceIds) {
            // Find the registered device with this ID
            RegisteredDevice device = findRegisteredDevice(conditionDeviceId, registeredDevices);

            if (device != null && !addedDevices.contains(conditionDeviceId)) {

                names.add(deviceNamer.formatName(device.getName(), device.getModel()));
                addedDevices.add(conditionDeviceId);
            }
        }

        return listJoiner.join(names);
    }

    /**
     * Toggles the privacy rule in the cached global rules and saves with type RECORDING_ON_OFF.
     */
    @Override
    public void setAutomationEnabled(String accountId, boolean enabled) {
        GlobalLocationRules rules = getGlobalRules(accountId);
        rules.getPrivacyRule().enabled = enabled;
        putGlobalRules(rules, PutRulesResult.RulesType.RECORDING_ON_OFF);
    }

    /**
     * Checks activityNotificationRules.enabled in the cache only; returns false when no device
     * rules are cached or that rule is null.
     */
    @Override
    public boolean isRuleActive(String deviceId, String targetDeviceId) {
        DeviceLocationRules rules = rulesRepository.getCachedDeviceRules(deviceId, targetDeviceId);
        return rules != null && rules.activityNotificationRules != null && rules.activityNotificationRules.enabled;
    }

    /**
     * Cached DeviceLocationRules must exist for these ids. After rewriting the rule's device ids,
     * it repeats the steps of putDeviceRules but with the activity callbacks, which behave like
     * onNotificationsSaved and onNotificationsError.
     */
    @Override
    public void updateRuleDevices(String accountId, String deviceId, List<AutomationRuleDevice> deviceList) {
        DeviceLocationRules rules = rulesRepository.getCachedDeviceRules(accountId, deviceId);
        applyDeviceIds(rules.getRules(), deviceList);
        rulesRepository.saveDeviceRules(rules, this::onActivityRulesSaved, this::onActivityRulesError);
        putResultHolder.k(PutRulesResult.loadingInstance());
    }

    /**
     * This handler and onGlobalRulesError are the fetch error handlers; both store the error in
     * the shared result and return true.
     */
    private boolean onDeviceRulesError(LogiError error) {
        resultHolder.setError(error);
        return true;
    }

    private void onDeviceRulesSaved(DeviceLocationRules deviceRules) {
        resultHolder.setDeviceRules2(deviceRules);
    }

    private void onGlobalRulesSaved(GlobalLocationRules rules) {
        resultHolder.setGlobalRules(rules);
    }

    private boolean onGlobalRulesError(LogiError error) {
        resultHolder.setError(error);
        return true;
    }

    /**
     * This handler, onCameraRulesSaved and onActivityRulesSaved each hand a success instance to
     * putResultHolder after a save completes.
     */
    private void onNotificationsSaved(Void aVoid) {
        putResultHolder.k(PutRulesResult.successInstance());
    }

    private boolean onNotificationsError(LogiError error) {
        putResultHolder.k(PutRulesResult.errorInstance(error, PutRulesResult.RulesType.NOTIFICATIONS));
        return true;
    }

    /**
     * Called from the error lambda in putGlobalRules, so the error carries the rules type of the
     * save that failed.
     */
    private boolean onRulesError(PutRulesResult.RulesType rulesType, LogiError error) {
        putResultHolder.k(PutRulesResult.errorInstance(error, rulesType));
        return true;
    }

    private void onCameraRulesSaved(Void aVoid) {
        putResultHolder.k(PutRulesResult.successInstance());
    }

    /**
     * Sets the privacy rule's device ids to the active, unique ids in deviceList (a null list
     * leaves them as they are), then saves with type RECORDING_ON_OFF.
     */
    @Override
    public void removeRuleDevices(String accountId, List<AutomationRuleDevice> deviceList) {
        GlobalLocationRules rules = getGlobalRules(accountId);
        applyDeviceIds(rules.getPrivacyRule(), deviceList);
        putGlobalRules(rules, PutRulesResult.RulesType.RECORDING_ON_OFF);
    }

    private void onActivityRulesSaved(Void aVoid) {
        putResultHolder.k(PutRulesResult.successInstance());
    }

    private boolean onActivityRulesError(LogiError error) {
        putResultHolder.k(PutRulesResult.errorInstance(error, PutRulesResult.RulesType.NOTIFICATIONS));
        return true;
    }

    /**
     * Reads the repository cache only; no fetch is started here.
     */
    private GlobalLocationRules getGlobalRules(String accountId) {
        return rulesRepository.getCachedGlobalRules(accountId);
    }

    @Override
    public LiveData<LocationAutomationResult> getLocationAutomationResult() {
        return resultHolder;
    }

    @Override
    public LiveData<PutRulesResult> getPutRulesResult() {
        return putResultHolder;
    }

    /**
     * Keeps a single mutable LocationAutomationResult in currentResult. Every setter changes that
     * object in place and hands the same instance to k.
     */
    public class LocationAutomationResultHolder extends AbstractResultLiveData<LocationAutomationResult> {

        /**
         * Starts from a fresh result with its status reset, and hands it to k during construction,
         * before any fetch runs.
         */
        private LocationAutomationResultHolder() {
            currentResult = loadData();
            currentResult.resetStatus();
            k((LocationAutomationResult) currentResult);
        }

        /**
         * Also returns a fresh, empty LocationAutomationResult, separate from currentResult.
         */
        @Override
        protected LocationAutomationResult defaultValue() {
            return loadData();
        }

        @Override
        protected LocationAutomationResult loadData() {
            return new LocationAutomationResult();
        }

        void setDeviceRules2(DeviceLocationRules rules) {
            ((LocationAutomationResult) currentResult).setDeviceRules(rules);
            k((LocationAutomationResult) currentResult);
        }

        void setGlobalRules(GlobalLocationRules rules) {
            ((LocationAutomationResult) currentResult).globalRules = rules;
            k((LocationAutomationResult) currentResult);
        }

        void setError(LogiError error) {
            ((LocationAutomationResult) currentResult).withError(error);
            k((LocationAutomationResult) currentResult);
        }

        void clearDeviceRules() {
            ((LocationAutomationResult) currentResult).setDeviceRulesEmpty();
            k((LocationAutomationResult) currentResult);
        }
    }

    /**
     * Supplies only loadData. Every status comes from the controller's k calls.
     */
    public class PutRulesResultHolder extends AbstractResultLiveData<PutRulesResult> {
        @Override
        protected PutRulesResult loadData() {
            return PutRulesResult.newInstance();
        }
    }
}
