/*
 * Keeps notification settings for accessories: configurations cached per accessory id, zones and
 * subjects cached per account id, and battery notification records in a
 * BatteryNotificationsRepository. Fetched configurations are merged into the cached copy through
 * ConfigurationDiffer with the accessory's filters. The merged copy is sent back to the server
 * when the merge reports a change or the server copy is not the latest revision. sendConfiguration
 * marks a notifications change in the session store for the length of the request, clears it on
 * success and on error, and writes the cache only on success. Battery records and cached
 * configurations are read and written locally without requests.
 */
package app.devices;

import app.accessory.settings.NotificationFiltersRepository;
import app.accessory.ui.ConfigurationEntry;
import app.cache.CacheKey;
import app.cache.NotificationConfigCache;
import app.cache.PreferenceCache;
import app.cache.Store;
import app.camera.removal.ConfigurationChangeManager;
import app.database.BatteryNotificationsRepository;
import app.settings3.NotificationFilter;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.db.model.realm.BatteryNotificationsInfo;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.domain.model.notifications.NotificationFilterInvalidate;
import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.domain.model.notifications.Subject;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zones;

import controller.ConfigurationDiffer;

import java.util.ArrayList;
import java.util.List;

public class NotificationsRepository {
    /**
     * Keyed by account id; saveZones rebuilds and replaces an account's entry.
     */
    Store<Subjects> subjectsStore = new PreferenceCache<>(Subjects.class, CacheKey.NOTIFICATION_SUBJECTS);
    /**
     * Keyed by account id; the previous value is read before being overwritten so filters can be
     * invalidated.
     */
    Store<Zones> zonesStore = new PreferenceCache<>(Zones.class, CacheKey.NOTIFICATION_ZONES);
    private AccountManager accountManager;
    private ApplicationPreferences preferences;
    /**
     * Keyed by accessory id; it holds the merged configuration that fetches compare against.
     */
    private NotificationConfigCache configurationStore = new NotificationConfigCache(CacheKey.NOTIFICATION_CONFIGURATION);
    private BatteryNotificationsRepository batteryStore;
    private NotificationFiltersRepository filtersRepository = new NotificationFiltersRepository();
    private ConfigurationChangeManager sessionStore;

    public NotificationsRepository(AccountManager accountManager,
                                   ApplicationPreferences preferences,
                                   BatteryNotificationsRepository batteryStore,
                                   ConfigurationChangeManager configurationChangeManager) {
        this.accountManager = accountManager;
        this.preferences = preferences;
        this.sessionStore = configurationChangeManager;
        this.batteryStore = batteryStore;
    }

    public NotificationsConfiguration getConfiguration(String accessoryId) {
        return configurationStore.get(accessoryId);
    }

    public void saveConfiguration(NotificationsConfiguration configuration) {
        configurationStore.put(configuration.getAccessoryId(), configuration);
    }

    public CancelableRequest sendConfiguration(String accountId,
                                               NotificationsConfiguration configuration,
                                               SuccessCallback<Void> callback,
                                               LogiErrorCallback errorCallback) {
        // The revision check only logs; the send goes ahead either way.
        if (!configuration.isLatestRevision()) {
            ke.a_2.e(NotificationsRepository.class.getSimpleName()).c("Updates smart alerts with not latest revision " + configuration.getRevision());
        }
        // The pending mark is set before the request and cleared in both callbacks, so it lasts
        // only while the request is open.
        sessionStore.saveChange(configuration.getAccessoryId(), ConfigurationEntry.notifications());
        return accountManager.updateAccessoryRegistrationForNotifications(accountId,
                configuration.getAccessoryId(), configuration, new LogiResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        sessionStore.clearChange(configuration.getAccessoryId(), ConfigurationEntry.notifications());
                        // The cache takes the configuration as sent, and only after the server
                        // accepted it.
                        configurationStore.put(configuration.getAccessoryId(), configuration);
                        callback.onSuccess(result);
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        sessionStore.clearChange(configuration.getAccessoryId(), ConfigurationEntry.notifications());
                        errorCallback.onError(error);
                        // Returns false regardless of what errorCallback returns.
                        return false;
                    }
                });
    }


    public void fetchZones(String accountId,
                           SuccessCallback<Zones> callback,
                           LogiErrorCallback errorCallback) {
        // The zones request uses the zones manager from the application instance and the account
        // manager's authentication token.
        CircleClientApplication.getInstance().getZonesManager().getAccessoryZones(accountId,
                accountManager.getAuthenticationToken(), new LogiResultCallback<Zones>() {
                    @Override
                    public void onSuccess(Zones result) {
                        saveZones(accountId, result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        return errorCallback.onError(error);
                    }
                });
    }

    private void saveZones(String accountId, Zones zones) {
        // The invalidation receives the new zones and the previously cached ones, so it must run
        // before put replaces the cached value.
        new NotificationFilterInvalidate().execute(accountId, zones, zonesStore.get(accountId));
        zonesStore.put(accountId, zones);

        // Subjects are rebuilt from the NotificationFilter's subject ids, not from the fetched
        // zones, and replace the account's cached subjects.
        Subjects subjects = new Subjects();
        NotificationFilter filter = new NotificationFilter(CircleClientApplication.getInstance().getApplicationContext());
        for (String notificationSubject : filter.getSubjectIds()) {
            String subjectId = notificationSubject;
            String subjectName = filter.findSubjectName(subjectId);
            subjects.add(new Subject(subjectId, subjectName));
        }
        subjectsStore.put(accountId, subjects);
    }

    public BatteryNotificationsInfo getBatteryInfo(String accessoryId, String accountId) {
        // Throws IllegalArgumentException for a null or empty account id; the accessory id is not
        // checked.
        if (accountId == null || accountId.isEmpty())
            throw new IllegalArgumentException("Invalid accountId: " + accountId);
        BatteryNotificationsInfo info = batteryStore.findByAccessoryId(accessoryId);
        // A missing record is returned as a new, unsaved object with both ids set; it is stored
        // only if the caller saves it.
        if (info == null) {
            info = new BatteryNotificationsInfo();
            info.setAccessoryId(accessoryId);
            info.setAccountId(accountId);
        }
        return info;
    }

    public List<BatteryNotificationsInfo> getBatteryInfos(String accountId) {
        return batteryStore.findAllByAccountId(accountId);
    }

    public void saveBatteryInfo(BatteryNotificationsInfo batteryNotificationsInfo) {
        batteryStore.save(batteryNotificationsInfo);
    }

    public List<NotificationsConfiguration> getAccessoryConfigurations() {
        final List<NotificationsConfiguration> allConfigurations = new ArrayList<>();
        // One entry per accessory id in the preference list, in that list's order, taken from the
        // configuration cache without a request.
        for(String accessoryId : preferences.getAccessoryListForNotifications()) {
            allConfigurations.add(configurationStore.get(accessoryId));
        }
        return allConfigurations;
    }


    public void fetchConfiguration(String accountId, String accessoryId,
                                   SuccessCallback<NotificationsConfiguration> callback,
                                   LogiErrorCallback errorCallback) {
        accountManager.getAccessoryNotificationsConfiguration(accountId, accessoryId, new LogiResultCallback<NotificationsConfiguration>() {
            @Override
            public void onSuccess(NotificationsConfiguration configuration) {
                // The response gets the requested accessory id and an updated frequency before it
                // is merged into the cached copy.
                configuration.setAccessoryId(accessoryId);
                configuration.updateFrequencyIfObsolete();
                updateConfiguration(accountId, accessoryId, configuration, callback);
            }

            @Override
            public boolean onError(LogiError error) {
                return errorCallback.onError(error);
            }
        });
    }

    public void fetchAllConfigurations(String accountId,
                                       SuccessCallback<List<NotificationsConfiguration>> callback,
                                       LogiErrorCallback errorCallback) {
        accountManager.getAllNotificationsConfigurations(accountId, new LogiResultCallback<List<NotificationsConfiguration>>() {

            @Override
            public void onSuccess(List<NotificationsConfiguration> allConfigurations) {
                // A null list is reported as empty, and nothing is merged or pushed.
                if (allConfigurations == null) {
                    callback.onSuccess(new ArrayList<>());
                    return;
                }

                // Each configuration is normalized and merged, and the merged cached copy is
                // pushed when it differs. The callback receives the server list itself, not the
                // merged copies.
                for (NotificationsConfiguration configuration : allConfigurations) {
                    configuration.updateFrequencyIfObsolete();
                    pushConfiguration(accountId, configuration.getAccessoryId(), configuration);
                }
                callback.onSuccess(allConfigurations);
            }

            @Override
            public boolean onError(LogiError error) {
                return errorCallback.onError(error);
            }
        });
    }

    public void markBatteryAutoUpdated(String accessoryId, String accountId) {
        BatteryNotificationsInfo batteryNotificationsInfo = getBatteryInfo(accessoryId, accountId);
        // getBatteryInfo creates the record when missing, so this can also store a new record; it
        // throws on an empty account id.
        batteryNotificationsInfo.setAutoUpdateDone(true);
        batteryStore.save(batteryNotificationsInfo);
    }

    public void removeConfiguration(String accessoryId) {
        // Delegates to the preferences object; configurationStore is not called here.
        preferences.removeNotificationConfiguration(accessoryId);
    }

    public void deleteBatteryInfo(String accessoryId) {
        batteryStore.deleteByAccessoryIds(new String[]{accessoryId});
    }

    public void deleteBatteryInfos(List<String> accessoryIds) {
        // A null or empty list makes no call.
        if(accessoryIds != null && !accessoryIds.isEmpty()) {
            String[] ids = new String[accessoryIds.size()];
            accessoryIds.toArray(ids);
            batteryStore.deleteByAccessoryIds(ids);
        }
    }

    /**
     * Adapts the Void success of sendConfiguration into a callback that receives the
     * configuration.
     */
    private static void notifyCallback(SuccessCallback<NotificationsConfiguration> callback, NotificationsConfiguration configuration, Void ignore) {
        callback.onSuccess(configuration);
    }

    private void pushConfiguration(String accountId, final String accessoryId, NotificationsConfiguration configuration) {
        // The cached copy is the merge target; what is pushed below is this copy, not the server
        // configuration.
        final NotificationsConfiguration current = getConfiguration(accessoryId);
        if (!hasChanges(accessoryId, current, configuration)) {
            return;
        }

        // On success the merged copy is saved again. Errors return true, and the cache keeps the
        // copy that hasChanges already saved.
        accountManager.updateAccessoryRegistrationForNotifications(accountId, current.getAccessoryId(), current, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void ignore) {
                saveConfiguration(current);
            }

            @Override
            public boolean onError(LogiError error) {
                return true;
            }
        });
    }

    // Merges the server configuration into the cached one and reports whether it must be sent back
    private boolean hasChanges(String accessoryId, NotificationsConfiguration current, NotificationsConfiguration configuration) {
        // Filters are built for this accessory and passed to the merge.
        NotificationFilters filters = filtersRepository.buildFilters(accessoryId);
        boolean isModified = new ConfigurationDiffer().merge(current, configuration, filters);
        // The cached copy is saved after every merge, whether or not the merge reported a change.
        saveConfiguration(current);
        // A server copy that is not the latest revision forces a push: current is set to the
        // latest revision and isModified becomes true even when the merge found no difference.
        final boolean isRevisionInvalid = !configuration.isLatestRevision();
        if (isRevisionInvalid) {
            current.setLatestRevision();
            isModified = true;
        }
        return isModified;
    }

    private void updateConfiguration(String accountId, String accessoryId,
                                     NotificationsConfiguration configuration,
                                     SuccessCallback<NotificationsConfiguration> callback) {
        // The merged cached copy, not the server copy, is what gets sent and what the callback
        // receives.
        NotificationsConfiguration result = getConfiguration(accessoryId);
        boolean isModified = hasChanges(accessoryId, result, configuration);
        if (isModified) {
            // On success the callback receives the merged copy; on failure onConfigFailure still
            // calls the success callback with the cached configuration, so errors from this send
            // do not reach the caller.
            sendConfiguration(accountId, result,
                    (ignore) -> notifyCallback(callback, result, ignore),
                    (error) -> onConfigFailure(callback, accessoryId, error));
        } else {
            callback.onSuccess(result);
        }
    }

    private boolean onConfigFailure(SuccessCallback<NotificationsConfiguration> callback, String accessoryId, LogiError error) {
        // A failed send still reports success with the cached configuration, and true is returned
        // to sendConfiguration's error path.
        callback.onSuccess(getConfiguration(accessoryId));
        return true;
    }

}
