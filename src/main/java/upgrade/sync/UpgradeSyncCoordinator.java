/*
 * runAfterUpgrade picks one of three routes: run both syncs after upgradeRunner reports success,
 * store only locations when there is no notification device id, or finish at once. Results from
 * each route arrive through onNotificationsSynced and onLocationsSynced. Each of these sets a done
 * flag, collects failed names and calls sendErrorNotificationIfDone, which sends only after both
 * flags are set and at least one name was collected. The flags and lists are instance state that
 * is reset at the start of each run.
 */
package upgrade.sync;

import android.text.TextUtils;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.ArrayList;
import java.util.List;

import app.devices.DeviceRegistrationManager;
import app.devices.GeofenceManager;
import app.registration.GcmRegistrar;

/**
 * Runs the notification and smart location sync after an upgrade and, once both have
 * finished, sends an error notification listing the accessories that failed.
 */
public class UpgradeSyncCoordinator {
    /**
     * Done flags for the two syncs; both must be true before an error notification can be sent.
     */
    boolean smartLocationFinished;
    boolean notificationsFinished;
    /**
     * Failed accessory names from each sync, gathered across callbacks and cleared at the start of
     * each run.
     */
    List<String> smartLocationErrors = new ArrayList<>();
    List<String> notificationErrors = new ArrayList<>();
    DeviceRegistrationManager session;
    GcmRegistrar upgradeRunner;
    ApplicationPreferences preferences;
    GeofenceManager geofenceRepository;
    LocationSyncManager locationSync;
    NotificationSyncManager notificationSync;
    private NotificationSender notificationSender;

    public UpgradeSyncCoordinator(DeviceRegistrationManager session, GcmRegistrar upgradeRunner, ApplicationPreferences preferences, GeofenceManager geofenceRepository, LocationSyncManager locationSync, NotificationSyncManager notificationSync) {
        // Uses a new NotificationSender; the second constructor lets a caller supply one.
        this(session, upgradeRunner, preferences, geofenceRepository, locationSync, notificationSync, new NotificationSender());
    }

    public UpgradeSyncCoordinator(DeviceRegistrationManager session, GcmRegistrar upgradeRunner, ApplicationPreferences preferences, GeofenceManager geofenceRepository, LocationSyncManager locationSync, NotificationSyncManager notificationSync, NotificationSender notificationSender) {
        this.session = session;
        this.upgradeRunner = upgradeRunner;
        this.preferences = preferences;
        this.geofenceRepository = geofenceRepository;
        this.locationSync = locationSync;
        this.notificationSync = notificationSync;
        this.notificationSender = notificationSender;
    }

    private List<String> getAccessoryNames(List<Accessory> accessories) {
        List<String> accessoriesNames = new ArrayList<>();
        for (Accessory acc : accessories) {
            accessoriesNames.add(acc.name);
        }
        return accessoriesNames;
    }

    /**
     * Starts both syncs one after the other without waiting; each gets its own copy of the list.
     */
    private void runSyncs(List accessories, boolean success) {
        notificationSync.updateNotifications(new ArrayList<>(accessories), failedAccessoriesNames -> onNotificationsSynced(failedAccessoriesNames));
        locationSync.updateSmartLocations(new ArrayList<>(accessories), failedAccessoriesNames -> onLocationsSynced(failedAccessoriesNames));
    }

    /**
     * Upgrade failed: stored geofences are cleared for all cameras and every accessory is listed
     * as failed in both syncs. Example: accessories A and B give smartLocationErrors [A, B] and
     * notificationErrors [A, B]. The notification is sent on the second call, once both flags are
     * set.
     */
    private void onUpgradeFallback(List<Accessory> userAccessories) {
        preferences.clearGeofencesForAllCameras();
        List<String> failedAccessories = getAccessoryNames(userAccessories);
        onLocationsSynced(failedAccessories);
        onNotificationsSynced(failedAccessories);
    }

    private void onNotificationsSynced(List<String> failedAccessoriesNames) {
        this.notificationsFinished = true;
        // A null list counts as no failures.
        if (failedAccessoriesNames == null) {
            failedAccessoriesNames = new ArrayList<>();
        }
        notificationErrors.addAll(failedAccessoriesNames);
        sendErrorNotificationIfDone();
    }

    private void onLocationsSynced(List<String> failedAccessoriesNames) {
        this.smartLocationFinished = true;
        if (failedAccessoriesNames == null) {
            failedAccessoriesNames = new ArrayList<>();
        }
        smartLocationErrors.addAll(failedAccessoriesNames);
        sendErrorNotificationIfDone();
    }

    private void sendErrorNotificationIfDone() {
        ke.a_2.e(UpgradeSyncCoordinator.class.getSimpleName()).i("sendErrorNotification, smartLocationFinished " + smartLocationFinished + ", notificationsFinished " + notificationsFinished);
        // Example: notifications done with [] and locations done with [C] sends a notification
        // with [C] and []; both done with empty lists sends nothing.
        if (smartLocationFinished && notificationsFinished && (!smartLocationErrors.isEmpty() || !notificationErrors.isEmpty())) {
            notificationSender.sendErrorNotification(smartLocationErrors, notificationErrors);
        }
    }

    /**
     * Syncs notifications and smart locations of the given accessories after an upgrade.
     */
    public void runAfterUpgrade(final List<Accessory> userAccessories) {
        ke.a_2.e(UpgradeSyncCoordinator.class.getSimpleName()).i("updateAfterUpgrading");
        smartLocationErrors.clear();
        notificationErrors.clear();
        smartLocationFinished = false;
        notificationsFinished = false;
        // Used only to choose the route; the notification sync computes the list again when it
        // runs.
        List<Accessory> accessoriesWithNotifications = notificationSync.getAccessoriesWithNotifications(userAccessories);
        // True when no accessory has an outdated configuration, which includes having no
        // notification device id, because that method returns an empty list in that case.
        boolean shouldRegisterForPush = accessoriesWithNotifications == null || accessoriesWithNotifications.isEmpty();
        boolean usesLegacyGeofencing = geofenceRepository.isLegacyGeofence();
        preferences.removeGeofenceInStates();
        // Example: with no device id and non-legacy geofencing, the run reaches the inner else and
        // only stores locations; with no device id and legacy geofencing, it reaches the outer
        // else.
        if (!usesLegacyGeofencing || !shouldRegisterForPush) {
            if (!TextUtils.isEmpty(session.getNotificationDeviceId())) {
                // The syncs start only from the runner's success callback; the other callback runs
                // the fallback.
                upgradeRunner.start((upgradeSucceeded) -> runSyncs(userAccessories, upgradeSucceeded), () -> onUpgradeFallback(userAccessories));
            } else {
                // Notifications are marked done with no failures, since there is no device id to
                // send them to.
                onNotificationsSynced(new ArrayList<>());
                locationSync.updateOnlyLocations(userAccessories, failedAccessoriesNames -> onLocationsSynced(failedAccessoriesNames));
            }
        } else {
            // Nothing to do: both syncs are marked done with empty lists, so no error notification
            // is sent.
            onLocationsSynced(new ArrayList<>());
            onNotificationsSynced(new ArrayList<>());
        }
    }

}
