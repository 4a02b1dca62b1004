/*
 * Drives the settings screens. Besides a few QueryClient requests to SettingsQueryService (lock
 * change, password change, service version), it keeps an in-memory map of accessories keyed by id,
 * plus a selected id. It runs sign-out through SignOutController and broadcasts progress events to
 * listeners added with addListener. The removal controller and the firmware updater are built in
 * onServiceBound, so they exist only once a request listener or default listener has caused a
 * bind. startFirmwareUpdate, checkFirmware, resetFirmwareUpdater, startFirmwareUpdateCheck and
 * startFirmwareUpdateWithVersions use firmwareUpdater with no null check, so they need that bind
 * first.
 */
package app.event;

import android.content.Context;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.inner_services.query_service.SettingsQueryService;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiResultDecoratorCondition;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger2;

import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateManager;
import app.camera.removal.FirmwareUpdateView;
import app.camera.removal.RemoveCameraDialogs;

import app.accessory.ui.SignOutController;
import app.accessory.ui.SignOutHandler;

import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;

public class SettingsQuery
    extends QueryClient {

    protected ApplicationPreferences preferences;
    protected       RemoveCameraDialogs         controller;
    protected       AccessoryManager            accessoryManager;
    private         SignOutController settingsManager;
    private         FirmwareUpdateManager       firmwareUpdater;
    private         AccessoryRepository         transport;
    private         DeviceCleanupManager        storage;
    private         String                      selectedAccessoryId;
    /**
     * Update permissions handed to the firmware updater and to lock and password requests; cleared
     * on unbind.
     */
    private         FirmwareUpdateView.UpdatePermissions callback;
    /**
     * Keyed by accessoryId, so a later accessory with the same id replaces the earlier one.
     */
    private         Map<String, Accessory>      accessories  = new HashMap<>();
    AccountManager  accountManager;
    String          accessoryKey;
    /**
     * Static and written by every constructor from AppUtils.isTablet, so the last instance built
     * sets it for all instances.
     */
    public static boolean isDeviceSupported;

    public SettingsQuery(Context context, SignOutController presenter, AccessoryRepository cameraTransport, DeviceCleanupManager storageManager) {
        super(context);

        accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
        preferences = CircleClientApplication.getInstance().getPreferences();
        accountManager = CircleClientApplication.getInstance().getAccountManager();
        settingsManager = presenter;
        isDeviceSupported = AppUtils.isTablet(getContext());
        transport = cameraTransport;
        this.storage = storageManager;
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        // Runs on every bind request, so each bind builds a fresh controller and updater. The
        // updater receives the permissions as they stand now, while the start methods below pass
        // getCallback() on each call.
        controller = new RemoveCameraDialogs(transport, storage);
        controller.setContext(getContext());
        controller.setPresenter(this);
        firmwareUpdater = new FirmwareUpdateManager(isSupported());
        firmwareUpdater.setContext(getContext());
        firmwareUpdater.setCallback(getCallback());
        firmwareUpdater.setUpdateListener(firmwareListener);
    }

    /**
     * Turns the updater's start notice into an ON_ACCESSORY_FW_UPDATE_STARTED broadcast.
     */
    private final FirmwareUpdateManager.FirmwareUpdateListener firmwareListener = new FirmwareUpdateManager.FirmwareUpdateListener() {
        @Override
        public void onUpdateStarted() {
            SettingsQuery.this.broadcast(EventPayload.builder()
                .setType(EventType.ON_ACCESSORY_FW_UPDATE_STARTED)
                .build());
        }
    };

    @Override
    public void onServiceUnbound() {
        super.onServiceUnbound();
        // Permissions set with setCallback do not survive an unbind; they must be set again after
        // the next bind.
        this.callback = null;
    }

    @Override
    public Class getServiceClass() {
        return SettingsQueryService.class;
    }

    /**
     * Events raised by the removal dialogs go to every listener added with addListener.
     */
    public void handleEvent(EventPayload payload) {
        broadcast(payload);
    }

    /**
     * The listener joins the broadcast listeners, so it hears ON_ACCESSORY_FW_UPDATE_STARTED, and
     * removeFromListeners drops it again.
     */
    public void setFirmwareListener(ResultListener listener) {
        addListener(listener);
    }

    /**
     * Removes the accessory the user confirmed on its settings screen: the removal controller
     * resets it if it is connected, deletes it from the cloud and tells the listeners.
     */
    public void refreshAccessory(Accessory accessory) {
        if (controller != null) {
            controller.resetAndDelete(accessory);
        }
    }

    /**
     * Stops the firmware updater and drops the removal controller; the next bind builds both
     * again.
     */
    public void releaseResources() {
        cancelFirmwareUpdate();
        if (controller != null) {
            controller.reset();
            controller = null;
        }
    }

    public void notifyLogout() {
        broadcast(EventPayload.builder().setType(EventType.LOGOUT).build());
    }

    @Deprecated
    public void autoLogoutInBackground() {
        Logger2.forTag(getClass().getSimpleName()).info("autoLogoutInBackgound");
        // Passes no sign-out listener, so this path broadcasts neither ON_LOG_OUT_STARTED nor
        // ON_LOG_OUT_FINISHED.
        getSettingsManager().getSignOutHandler().logOut(getAccessoryIds(), null);
    }

    public void setAutoLogout(boolean enable) {
        // true runs logOut and false runs unregisterAndLogOut, both for every accessory id in the
        // map and both with a listener that broadcasts the start and finish events.
        if (enable) {
            getSettingsManager().getSignOutHandler().logOut(getAccessoryIds(), createLogoutCallback());
        } else {
            getSettingsManager().getSignOutHandler().unregisterAndLogOut(getAccessoryIds(), createLogoutCallback());
        }
    }

    private SignOutHandler.SignOutListener createLogoutCallback() {
        return new SignOutHandler.SignOutListener() {
            @Override
            public void onUnregisterStarted() {
                SettingsQuery.this.broadcast(EventPayload.builder().setType(EventType.ON_LOG_OUT_STARTED).build());
            }

            @Override
            public void onFinished(boolean dismissDialog) {
                // dismissDialog is not read, so every finish broadcasts the same event.
                SettingsQuery.this.broadcast(EventPayload.builder().setType(EventType.ON_LOG_OUT_FINISHED).build());
            }
        };
    }

    @Deprecated
    public boolean isPirWakeUpEnabled(String accessoryId) {
        // An id that is not in the map gives false.
        Accessory accessory = accessories.get(accessoryId);
        return accessory != null && accessory.isPirWakeUp();
    }

    public void startLockChange(Context context, ResultListener listener) {
        // Carries the caller's context and the current permissions, which are null before
        // setCallback or after an unbind.
        execute(EventRequest.builder()
            .setListener(listener)
            .setContext(context)
            .setType(EventType.ON_LOCK_CHANGE_START)
            .setPermissions(getCallback())
            .build());
    }

    public void startPasswordChange(Context context, ResultListener listener) {
        execute(EventRequest.builder()
            .setListener(listener)
            .setContext(context)
            .setType(EventType.ON_PASSWORD_CHANGE_START)
            .setPermissions(getCallback())
            .build());
    }

    public void getServiceVersion(ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.GET_SERVICE_VERSION)
            .setListener(listener)
            .build());
    }

    public List<Accessory> getAccessories() {
        // Returns copies, so callers can change the lists without touching the map.
        return new ArrayList<>(accessories.values());
    }

    public List<String> getAccessoryIds() {
        return new ArrayList<>(accessories.keySet());
    }

    public boolean retainAccessoryIds(Set<String> accessoryIds) {
        // Removing through the key set removes whole entries; returns true only if some accessory
        // was dropped.
        return accessories.keySet().retainAll(accessoryIds);
    }

    public void setAccessories(List<Accessory> accessoryList) {
        // Clears first, so null or empty input leaves the map empty; null entries are skipped.
        accessories.clear();
        if (accessoryList == null) {
            return;
        }

        for (Accessory accessory : accessoryList) {
            if (accessory == null) {
                continue;
            }
            accessories.put(accessory.accessoryId, accessory);
        }
    }

    public void addAccessory(Accessory accessory) {
        if (accessory == null) {
            return;
        }

        accessories.put(accessory.accessoryId, accessory);
    }

    public int getAccessoryCount() {
        return getAccessories().size();
    }

    public Accessory getSelectedAccessory() {
        // With a null change manager, no pending configuration changes are applied.
        return getAccessory(null);
    }

    public String getSelectedAccessoryId() {
        return selectedAccessoryId;
    }

    public void setSelectedAccessoryId(String id) {
        selectedAccessoryId = id;
    }

    public Accessory getAccessory(ConfigurationChangeManager changeManager) {
        // With a change manager, the selected accessory's configuration goes through
        // applyPendingChanges before it is returned; a missing selection returns null and skips
        // that step.
        Accessory accessory = accessories.get(getSelectedAccessoryId());
        if(changeManager != null && accessory != null) {
            changeManager.applyPendingChanges(accessory.configuration, getSelectedAccessoryId());
        }
        return accessory;
    }

    public void notifySettingsTransition() {
        broadcast(EventPayload.builder().setType(EventType.ON_SETTINGS_TRANSITION_HAPPENED).build());
    }

    public String getLastAuthEmail2() {
        return CircleClientApplication.getInstance().getPreferences().getLastAuthEmail();
    }

    public String getVersionString() {
        // Fills the settings_version_value string resource with AppUtils.getAppVersion().
        return String.format(getContext().getString(R.string.settings_version_value), AppUtils.getAppVersion());
    }

    public RemoveCameraDialogs getController() {
        return controller;
    }

    public FirmwareUpdateView.UpdatePermissions getCallback() {
        return this.callback;
    }

    public void setCallback(FirmwareUpdateView.UpdatePermissions callback) {
        this.callback = callback;
    }

    public void notifyNewAccessoryAdded() {
        broadcast(EventPayload.builder().setType(EventType.ON_NEW_ACCESSORY_ADD).build());
    }

    protected <T> LogiResultCallback<T> wrapCallbackWithErrors(final LogiErrorCallback errorListener, SuccessCallback<T> callback) {
        // The allow condition calls isCallbackAllowed each time a result arrives, so an override
        // decides at that moment whether the wrapped callbacks run.
        return LogiResultUtils.getLogiResultSafeCb(callback, errorListener, new LogiResultDecoratorCondition.AllowCondition() {
            @Override
            public boolean allowCallback() {
                return isCallbackAllowed();
            }
        }, this);
    }

    protected <T> LogiResultCallback<T> wrapCallback(LogiResultCallback<T> callback) {
        // The same object serves as both the success callback and the error callback.
        return wrapCallbackWithErrors(callback, callback);
    }

    protected boolean isCallbackAllowed() {

        // This base rule allows every callback; subclasses can override it.
        return true;
    }

    protected SignOutController getSettingsManager() {
        return settingsManager;
    }

    protected FirmwareUpdateManager getFirmwareUpdater() {
        return firmwareUpdater;
    }

    public void startFirmwareUpdate(Accessory accessory, String minVersion) {
        if (accessory == null) {
            // A null accessory is only logged, so no update starts.
            Logger2.forTag(getClass().getSimpleName()).warn("Trying to start firmware updating with minimal version: " + minVersion + ", but selected accessory is null!");
            return;
        }
        firmwareUpdater.startUpdateByMinimalVersion(getContext(), accessory, minVersion, getCallback());
    }

    public void checkFirmware(Accessory newData) {
        firmwareUpdater.fetchNextVersion(newData);
    }

    public void resetFirmwareUpdater() {
        // Unlike cancelFirmwareUpdate, this assumes firmwareUpdater exists.
        firmwareUpdater.stop();
    }

    public void cancelFirmwareUpdate() {
        if (firmwareUpdater != null) {
            firmwareUpdater.stop();
        }
    }

    public void releaseController() {
        // Unlike releaseResources, this leaves the firmware updater running.
        if (controller != null) {
            controller.reset();
            controller = null;
        }
    }


    public boolean hasSelectedAccessory() {
        // Needs a non-empty id that is also in the map; for example, selecting "a1" and then
        // calling setAccessories without it makes this false.
        return !TextUtils.isEmpty(getSelectedAccessoryId()) && accessories.containsKey(getSelectedAccessoryId());
    }

    public boolean hasAccessories() {
        return !accessories.isEmpty();
    }

    public void disableAutoLogout() {
        // Takes the unregister-and-log-out path of setAutoLogout.
        setAutoLogout(false);
    }

    public void resumeAutoLogout() {
        // A new listener is attached only while a sign-out is running, so its remaining events
        // reach the current broadcast listeners.
        if (getSettingsManager().getSignOutHandler().isOperationRunning()) {
            getSettingsManager().getSignOutHandler().setListener(createLogoutCallback());
        }
    }

    public boolean isAccessoryConnected() {
        // True only when a controller exists and reports isRemovingAccessory for the selected id.
        return controller != null && controller.isRemovingAccessory(getSelectedAccessoryId());
    }

    public void updateAccessory(Accessory newData) {
        if (controller != null) {
            // Without a controller (before a bind, or after releaseResources or
            // releaseController), the data is dropped.
            controller.setAccessory(newData);
        }
    }

    public boolean hasMultipleAccessories() {
        // Counts distinct ids, since the map holds one entry per id.
        return accessories.size() > 1;
    }

    public boolean isLoggedOut() {
        return accountManager.isCurrentUserLoggedOut();
    }

    public boolean isSupported() {
        return isDeviceSupported;
    }

    public void onLoggedOut() {

    }

    public void startFirmwareUpdateCheck(Accessory newData) {
        firmwareUpdater.onUserUpdateRequest(getContext(), newData, getCallback());
    }

    public void startFirmwareUpdateWithVersions(Accessory accessory, String currentVersion, String newVersion) {
        firmwareUpdater.startUpdateByVersion(getContext(), accessory, currentVersion, newVersion, getCallback());
    }

    public void onLogoutStateChanged(boolean isLoggedOut) {
    }

    public String getAccessoryKey() {
        return accessoryKey;
    }

    public void setAccessoryKey(String accessoryKey) {
        this.accessoryKey = accessoryKey;
    }

    public void onConnectivityChanged(boolean enabled) {
    }

    public boolean isControllerIdle() {
        // True when there is no controller, or while the controller reports the removal as not
        // finished.
        return controller == null || !controller.isRemovalFinished();
    }

    public void onSettingsLoaded() {

    }


}
