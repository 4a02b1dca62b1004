/*
 * Collects one device's location and notification settings from several repositories into a single
 * AccountSettingsConfiguration and saves it through the account settings repository. assemble
 * gathers several pieces of data and sets them all on a fresh configuration. From the geofence
 * manager it reads the device's location statuses. From the location rules repository it reads the
 * device's rules and, when accessory ids are given, the global rules for those accessories. It
 * also reads the accessory notification configurations. Nothing is saved when the assembled
 * configuration reports itself empty. AssembleRequest carries the device id, account id and
 * accessory ids into assemble.
 */
package account.sync;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.data.core.vo.DeviceLocationRules;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import java.util.List;

import app.devices.AccountSettingsRepository;
import app.devices.GeofenceManager;
import app.devices.LocationRulesRepository;
import app.devices.NotificationsRepository;
import location.AccessoryLocationRepository;

public final class AccountSettingsAssembler extends RequestHandler<AccountSettingsAssembler.AssembleRequest> {


    /**
     * Receives the finished configuration; assemble writes to it once at most and never reads from
     * it.
     */
    private AccountSettingsRepository settingsWriter;

    private GeofenceManager deviceStatusSource;

    private NotificationsRepository notificationsSource;

    private LocationRulesRepository locationRulesSource;

    private AccessoryLocationRepository accessoryLocationStore;

    public AccountSettingsAssembler(AccountSettingsRepository settingsWriter,
                                    GeofenceManager deviceStatusSource,
                                    NotificationsRepository notificationsSource,
                                    LocationRulesRepository locationRulesSource) {
        this.settingsWriter = settingsWriter;
        this.deviceStatusSource = deviceStatusSource;
        this.notificationsSource = notificationsSource;
        this.locationRulesSource = locationRulesSource;
        this.accessoryLocationStore = accessoryLocationStore;
    }

    /**
     * Every read here returns its result directly rather than through a callback, so the method
     * finishes in one pass, unlike the callback chains in the other handlers of this package.
     */
    protected void assemble(AssembleRequest request) {
        String deviceId = request.deviceId;
        String accountId = request.accountId;
        List<String> assemblyIds = request.accessoryIds;
        List<DeviceLocationStatus> locationStatusList = deviceStatusSource.getDeviceLocationStatuses(deviceId);

        List<DeviceLocationRules> deviceLocationRules = locationRulesSource.getDeviceRules(deviceId);

        // Not keyed by device or accessory: whatever accessory configurations the notifications
        // repository returns are taken as they are.
        List<NotificationsConfiguration> notificationsConfigurations = notificationsSource.getAccessoryConfigurations();

        AccountSettingsConfiguration settings = new AccountSettingsConfiguration();
        settings.setAccountId(accountId);
        settings.setDeviceId(deviceId);
        settings.setDeviceLocationStatuses(locationStatusList);
        settings.setDeviceLocationRules(deviceLocationRules);
        // Global rules are fetched only for a non-null, non-empty accessory list; otherwise the
        // configuration's global rules stay at whatever the new object starts with.
        if (assemblyIds != null && !assemblyIds.isEmpty()) {
            // getGlobalRules takes an array, so the list is copied into one sized to match; for
            // ids [a, b] the array is {a, b}.
            String[] ids = new String[assemblyIds.size()];
            assemblyIds.toArray(ids);
            List<GlobalLocationRules> globalNotificationsConfigs
                    = locationRulesSource.getGlobalRules(ids);
            settings.setGlobalLocationRules(globalNotificationsConfigs);
        }

        settings.setNotificationsConfigurations(notificationsConfigurations);

        // The write is skipped when isEmpty holds, so a request does not always end in a save.
        if (settings.isEmpty()) {
            return;
        }

        settingsWriter.saveAccountSettings(settings);
    }

    /**
     * Its private fields are still readable from assemble, because Java lets an outer class reach
     * the private members of its nested classes.
     */
    static class AssembleRequest extends SyncRequest {

        private String deviceId;
        private String accountId;
        private List<String> accessoryIds;

        AssembleRequest(String deviceId, String accountId,
                        List<String> accessoryIds) {
            this.deviceId = deviceId;
            this.accountId = accountId;
            this.accessoryIds = accessoryIds;
        }
    }
}
