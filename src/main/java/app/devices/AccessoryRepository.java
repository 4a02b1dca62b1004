/*
 * Serves accessory data by combining AccessoryManager requests with a local accessory cache and a
 * global rules cache. List and fetch calls convert each response, restore the cached connected
 * flag when the session store reports a stream-state change, write the result to the cache, and
 * only then call the caller's success callback. The plain getters read the cache alone.
 * Configuration changes are sent through an AccessoryCommandTask and reported as ActionResult
 * statuses: SENDING, then APPLYING once a version id comes back, then DONE or ERROR from the
 * settings store's change observer. A failed send instead reloads the accessory through the
 * command queue and reports ERROR or CRITICAL_ERROR.
 */
package app.devices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;

import app.accessory.AccessoryCommandQueue;
import command.AccessoryCommandTask;
import app.accessory.SettingsStore;

import app.camera.removal.ConfigurationChangeManager;

import app.database.GlobalRulesRepository;

import app.viewmodel.AccessoryManagerHolder;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.ExtendedAccessoryInfo;
import com.garnelix.circle.data.network.accessory.models.AccessoriesOrder;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

public class AccessoryRepository {

    /**
     * Local store of accessories: listings replace an account's entries, single fetches save one
     * accessory, and lookups by id feed the connected-flag merge.
     */
    private app.database.AccessoryRepository accessoryCache;

    /**
     * Global rules per accessory, written by toAccessory only when the rules scope was requested.
     */
    private GlobalRulesRepository rulesCache;

    private AccessoryManager accessoryManager;

    /**
     * Session state that is asked whether an accessory's stream state changed, and that records a
     * configuration change before it is sent.
     */
    private ConfigurationChangeManager sessionStore;

    private SettingsStore settingsStore;

    /**
     * Used here only to reload an accessory after a failed configuration send.
     */
    private AccessoryCommandQueue commandQueue;

    /**
     * Shared by every sendConfiguration call and by the send callbacks, so all sends on one
     * repository report into this same instance; observeConfigChange creates its own instance
     * instead.
     */
    private q_2<ActionResult> results = new q_2<>();

    private AccessoryManagerHolder alertsStore;

    public AccessoryRepository(ConfigurationChangeManager sessionStore,
                               AccessoryManager accessoryManager,
                               SettingsStore settingsStore,
                               AccessoryCommandQueue commandQueue,
                               AccessoryManagerHolder alertsStore,
                               app.database.AccessoryRepository accessoryCache,
                               GlobalRulesRepository rulesCache) {
        this.sessionStore = sessionStore;
        this.accessoryManager = accessoryManager;
        this.settingsStore = settingsStore;
        this.commandQueue = commandQueue;
        this.alertsStore = alertsStore;
        this.accessoryCache = accessoryCache;
        this.rulesCache = rulesCache;
    }

    /**
     * Skips null accessories and those without an id, so callers can pass conversion results
     * without checking them.
     */
    private void saveAccessory(Accessory accessory) {
        if (accessory != null && accessory.accessoryId != null) {
            accessoryCache.save(accessory);
        }
    }

    private void refreshConnectionState(Accessory accessory) {
        if (accessory != null && accessory.accessoryId != null) {
            // The session store's stream-state flag for this id decides whether the cached
            // connected flag may be restored.
            mergeConnectionState(accessory, sessionStore.isStreamStateChanged(accessory.accessoryId));
        }
    }

    // Keeps the cached connected flag when the incoming accessory reports disconnected
    private void mergeConnectionState(Accessory accessory, boolean confirmed) {
        // With confirmed false nothing changes, even when the cache disagrees. Example with
        // confirmed true: incoming isConnected false and cached true gives true; an incoming true
        // is left as it is; no cached entry leaves false.
        if (!confirmed) return;
        if (accessory != null && accessory.accessoryId != null) {
            Accessory cached = accessoryCache.findAccessory(accessory.accessoryId);
            if (!accessory.isConnected && cached != null) {
                accessory.isConnected = cached.isConnected;
            }
        }
    }

    private void refreshConnectionStates(List<Accessory> accessories) {
        for (Accessory accessory : accessories) refreshConnectionState(accessory);
    }

    private void onConfigChangeError(q_2<ActionResult> results, String accessoryId, Accessory accessory,
                                     ConfigurationChange configurationChange) {
        // Only a change of type StreamState allows the cached connected flag to be restored. The
        // ERROR result carries the id passed in by the observer, so it does not depend on the
        // accessory object, which mergeConnectionState tolerates being null.
        mergeConnectionState(accessory, configurationChange != null && "StreamState".equals(configurationChange.realmGet$type()));
        results.k(new ActionResult(ConfigurationChangeStatus.ERROR, configurationChange, accessory, accessoryId));
    }

    private void onConfigChangeSuccess(q_2<ActionResult> results, Accessory accessory,
                                       ConfigurationChange configurationChange) {
        // accessory.accessoryId is read below, so the observer must supply a non-null accessory
        // here; unlike saveAccessory, this save has no id check.
        mergeConnectionState(accessory, configurationChange != null && "StreamState".equals(configurationChange.realmGet$type()));
        accessoryCache.save(accessory);
        results.k(new ActionResult(ConfigurationChangeStatus.DONE, configurationChange, accessory, accessory.accessoryId));
    }

    private Accessory toAccessory(ExtendedAccessoryInfo accessoryResponse, String locationRulesScope) {
        Accessory accessory = new Accessory(accessoryResponse);
        // Rules are synced only for the rules scope; with a null scope the rules cache is left
        // untouched.
        if ("rules".equals(locationRulesScope)) {
            // When the response carries neither rule set, the cached rules for the accessory are
            // deleted; if either one is present both fields are copied, so the missing one is
            // saved as null.
            if (accessoryResponse.cameraOnOffRules == null && accessoryResponse.privacyRules == null) {
                rulesCache.deleteByAccessoryId(accessoryResponse.accessoryId);
            } else {
                GlobalLocationRules rules = new GlobalLocationRules();
                rules.setAccessoryId(accessoryResponse.accessoryId);
                rules.setCameraOnOffRules(accessoryResponse.cameraOnOffRules);
                rules.setPrivacyRules(accessoryResponse.privacyRules);
                rulesCache.save(rules);
            }
        }
        return accessory;
    }

    public void updateAccessoriesOrder(String accountId,
                                       List<Accessory> accessories,
                                       final SuccessCallback<Void> successCallback,
                                       final LogiErrorCallback errorCallback) {
        AccessoriesOrder accessoriesOrder = new AccessoriesOrder(accessories);
        accessoryManager.updateAccessoriesOrder(accessoriesOrder, new LogiResultCallback<Void>() {
            @Override
            public void onSuccess(Void isAccessoryOrderChanged) {
                // The cache takes the id order that AccessoriesOrder computed from the list that
                // was sent, and only after the server accepted it.
                accessoryCache.updateOrder(accessoriesOrder.orderedAccessoriesIds);
                successCallback.onSuccess(isAccessoryOrderChanged);
            }

            @Override
            public boolean onError(LogiError error) {
                // On an order mismatch the accessory list is reloaded with rules, which rewrites
                // the account's cache, and the original mismatch error is reported once the reload
                // succeeds; if the reload fails, its own error is reported instead.
                if (error == LogiError.AccessoriesMismatch) {
                    listRuleAccessories(accountId, ruleAccessories -> errorCallback.onError(error),
                            responseError -> errorCallback.onError(responseError));
                    return true;
                }

                return errorCallback.onError(error);
            }
        });
    }

    public void listRuleAccessories(String accountId, final SuccessCallback<List<Accessory>> callback,
                                    LogiErrorCallback failureCallback) {
        // Same as listExtendedAccessories with mapRules true, so the global rules cache is synced
        // as well.
        listExtendedAccessories(accountId, true, callback, failureCallback);
    }

    public CancelableRequest listAccessories(String accountId, LogiResultCallback<List<Accessory>> callback) {
        return accessoryManager.listAccessories(new LogiResultCallback<List<Accessory>>() {
            @Override
            public void onSuccess(List<Accessory> result) {
                // A null server list becomes empty, so the cache replacement and the callback both
                // receive an empty list.
                if (result == null) result = new ArrayList<>();
                // Connection flags are fixed before the list replaces the account's cache, so the
                // cache stores the merged flags.
                refreshConnectionStates(result);
                accessoryCache.replaceForAccount(accountId, result);
                callback.onSuccess(result);
            }

            @Override
            public boolean onError(LogiError logiError) {
                return callback.onError(logiError);
            }
        });
    }

    /**
     * Reads the local cache only; no request is made.
     */
    public List<Accessory> getAccessories(String accountId) {
        return accessoryCache.findAllByAccount(accountId);
    }

    public Accessory getAccessory(String accessoryId) {
        return accessoryCache.findAccessory(accessoryId);
    }

    public void listExtendedAccessories(String accountId, boolean mapRules, final SuccessCallback<List<Accessory>> callback, final LogiErrorCallback errorCallback) {
        // The rules scope makes toAccessory sync the global rules cache for each accessory.
        final String scope = mapRules ? "rules" : null;
        accessoryManager.listExtendedAccessoriesInfo(scope, new LogiResultCallback<List<ExtendedAccessoryInfo>>() {
            @Override
            public void onSuccess(List<ExtendedAccessoryInfo> extendedAccessoryInfos) {
                // Unlike listAccessories, a null list reaches the callback as empty without
                // touching the cache.
                if (extendedAccessoryInfos == null) {
                    callback.onSuccess(new ArrayList<>());
                } else {
                    List<Accessory> accessories = new ArrayList<>();
                    for (ExtendedAccessoryInfo info : extendedAccessoryInfos) {
                        // Each entry is converted and has its connected flag restored when the
                        // session store flags a stream-state change; the whole list then replaces
                        // the account's cached accessories.
                        Accessory a = toAccessory(info, scope);
                        refreshConnectionState(a);
                        accessories.add(a);
                    }
                    accessoryCache.replaceForAccount(accountId, accessories);
                    callback.onSuccess(accessories);
                }
            }

            @Override
            public boolean onError(LogiError error) {
                return errorCallback.onError(error);
            }
        });
    }

    public void getExtendedAccessory(String accessoryId, boolean mapRules, final SuccessCallback<Accessory> callback, final LogiErrorCallback errorCallback) {
        final String scope = mapRules ? "rules" : null;
        accessoryManager.getExtendedAccessoryInfoById(accessoryId, scope, new LogiResultCallback<ExtendedAccessoryInfo>() {
            @Override
            public void onSuccess(ExtendedAccessoryInfo info) {
                // Same conversion as the list path, but the result is saved on its own through
                // saveAccessory, which skips it when the id is missing.
                Accessory a = toAccessory(info, scope);
                refreshConnectionState(a);
                saveAccessory(a);
                callback.onSuccess(a);
            }

            @Override
            public boolean onError(LogiError error) {
                return errorCallback.onError(error);
            }
        });
    }

    /**
     * Removes only the cached accessory; cached rules for it are not deleted here.
     */
    public void removeAccessory(String accessoryId) {
        accessoryCache.deleteByAccessoryId(accessoryId);
    }

    public LiveData<ActionResult> sendConfiguration(ConfigurationChange configurationChange,
                                                    String accessoryId,
                                                    Configuration configuration) {
        // The change is recorded in the session store before the command task runs.
        sessionStore.saveMappedChange(accessoryId, configurationChange);

        // A returned version id moves the change to APPLYING; an error leads to an accessory
        // refresh that ends in ERROR or CRITICAL_ERROR.
        new AccessoryCommandTask(accessoryManager, sessionStore, configurationChange)
                .send(accessoryId, configuration, (versionId) -> onConfigApplying(accessoryId, configurationChange, versionId),
                        (error) -> retryAfterError(configurationChange, accessoryId, error));
        // SENDING is handed to the shared holder only after send has been called, so if the task
        // called back at once, a later status would come before it.
        results.k(new ActionResult(ConfigurationChangeStatus.SENDING, configurationChange, accessoryId));
        return results;
    }

    public LiveData<ActionResult> observeConfigChange(String accessoryId) {
        // Each call gets a new holder, so observers of one accessory do not share results with
        // sendConfiguration.
        q_2<ActionResult> results = new q_2<>();
        observeResult(results, accessoryId);
        return results;
    }

    private void observeResult(q_2<ActionResult> results, String accessoryId) {
        // The settings store's success path caches the accessory and yields DONE, and its error
        // path yields ERROR; both go into the given holder.
        settingsStore.observeChange(accessoryId,
                (cloudAccessory, configurationChange) -> onConfigChangeSuccess(results, cloudAccessory, configurationChange),
                (cloudAccessory, configurationChange) -> onConfigChangeError(results, accessoryId, cloudAccessory, configurationChange));
    }

    private void onConfigApplying(String accessoryId,
                                  ConfigurationChange configurationChange,
                                  String ignored) {
        // The version id is not used. The observer is registered on the shared holder before
        // APPLYING is posted, so the final result lands on the same holder as APPLYING.
        observeResult(results, accessoryId);
        results.k(new ActionResult(ConfigurationChangeStatus.APPLYING, configurationChange, accessoryId));
    }

    private boolean retryAfterError(ConfigurationChange configurationChange,
                                    String accessoryId,
                                    LogiError logiError) {
        // Hands the failure to retryConfiguration, which reloads the accessory and reports on the
        // shared holder; true is returned to the task.
        retryConfiguration(results, configurationChange, accessoryId);
        return true;
    }

    // Reloads the accessory after a failed send and reports the failure with it
    private void retryConfiguration(q_2<ActionResult> results, ConfigurationChange configurationChange, String accessoryId) {
        // A successful refresh yields ERROR with the reloaded accessory; a failed refresh yields
        // CRITICAL_ERROR carrying the refresh error instead of an accessory.
        commandQueue.refreshAccessory(accessoryId, (accessory, ignore) -> postError(results,
                configurationChange, accessoryId, accessory, ignore),
                (accessory, error) -> postCriticalError(results, configurationChange, accessoryId, accessory, error));
    }

    private static void postCriticalError(q_2<ActionResult> results, ConfigurationChange configurationChange,
                                          String accessoryId, Accessory accessory, LogiError error) {
        results.k(new ActionResult(ConfigurationChangeStatus.CRITICAL_ERROR, configurationChange, error, accessoryId));
    }

    private static void postError(q_2<ActionResult> results, ConfigurationChange configurationChange, String accessoryId, Accessory accessory, Void ignore) {
        results.k(new ActionResult(ConfigurationChangeStatus.ERROR, configurationChange, accessory, accessoryId));
    }

}
