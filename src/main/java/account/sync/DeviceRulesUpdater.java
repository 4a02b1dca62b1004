/*
 * Adds a new device to the account-wide stream and privacy rules that already include the
 * account's current device, one accessory at a time. update picks the global rules whose accessory
 * is requested and whose enabled stream or privacy rule lists the configuration's device id. For
 * each pick, updateNextRule fetches the accessory's current global rules from the repository.
 * addDeviceIfEnabled then adds the new device id to each fetched rule that is enabled and whose
 * local copy held the old device, and saves the result. Each successful save advances to the next
 * accessory, and after the last one the completion callback fires. A fetch or save failure reports
 * that accessory and stops the chain.
 */
package account.sync;

import com.garnelix.circle.data.core.vo.AccountSettingsConfiguration;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.devices.LocationRulesRepository;

public final class DeviceRulesUpdater extends RequestHandler<DeviceRulesUpdater.RulesUpdateRequest> {

    private LocationRulesRepository locationRulesRepository;

    public DeviceRulesUpdater(LocationRulesRepository locationRulesRepository) {
        this.locationRulesRepository = locationRulesRepository;
    }

    /**
     * Reports which accessory failed; the chain stops here because the success callback that would
     * advance it is never called.
     */
    private static boolean notifyFailure(RulesFailureCallback errorCallback, String accountId,
                                         GlobalLocationRules item, LogiError error) {
        errorCallback.accept(accountId, item.getAccessoryId());
        return false;
    }

    // Copies the account device's membership in enabled stream/privacy rules to the new device.
    private void addDeviceIfEnabled(GlobalLocationRules item,
                                    String accountDeviceId, String newDeviceId,
                                    SuccessCallback<Void> callback, LogiErrorCallback errorCallback,
                                    GlobalLocationRules fetched) {
        // Membership is checked on the local copy from the settings, while the enabled flag comes
        // from the freshly fetched rules, so a rule that has been disabled since the settings were
        // assembled gets no new device.
        boolean streamContainsDevice = item.getStreamRules().containsDeviceId(accountDeviceId);
        boolean streamEnabled = fetched.getStreamRules().enabled;
        if (streamContainsDevice && streamEnabled) {
            fetched.getStreamRules().addDeviceId(newDeviceId);
        }

        boolean privacyContainsDevice = item.getPrivacyRule().containsDeviceId(accountDeviceId);
        boolean privacyEnabled = fetched.getPrivacyRule().enabled;
        if (privacyContainsDevice && privacyEnabled) {
            fetched.getPrivacyRule().addDeviceId(newDeviceId);
        }

        // Saved even when neither rule changed; the save's success callback is what moves the
        // chain on to the next accessory.
        locationRulesRepository.saveGlobalRules(fetched, callback, errorCallback);
    }

    /**
     * The else branch is only reached on the first call with an empty list, because the success
     * callback checks hasNext itself before calling back in; onSuccess(null) then finds nothing
     * left and fires completion.
     */
    private void updateNextRule(final Iterator<GlobalLocationRules> iterator, final String accountId,
                                String accountDeviceId, final String newDeviceId, SuccessCallback<Void> callback,
                                RulesFailureCallback errorCallback) {
        if (iterator.hasNext()) {
            GlobalLocationRules item = iterator.next();
            // Shared by the fetch and the save, so a failure in either reports the same accessory.
            LogiErrorCallback rulesError = error -> notifyFailure(errorCallback,
                    accountId, item, error);
            locationRulesRepository.fetchGlobalRules(item.getAccessoryId(),
                    result -> addDeviceIfEnabled(item, accountDeviceId, newDeviceId, callback,
                            rulesError, result),
                    rulesError);
        } else {
            callback.onSuccess(null);
        }
    }

    protected void update(RulesUpdateRequest request) {
        // Two device ids are in play: this one is the new device being added, while
        // settings.getDeviceId() is the existing device whose rule membership is copied.
        String deviceId = request.deviceId;
        AccountSettingsConfiguration settings = request.settings;
        List<String> accessoryIds = request.accessoryIds;
        RulesCompletionCallback completionCallback = request.completionCallback;
        RulesFailureCallback errorCallback = request.failureCallback;

        List<GlobalLocationRules> allRules = settings.getGlobalLocationRules();
        List<GlobalLocationRules> forUpdate = new ArrayList<>();
        // accessoryIds must be non-null whenever global rules exist, since contains is called on
        // it for each rule.
        if (allRules != null && !allRules.isEmpty()) {
            for (GlobalLocationRules item : allRules) {
                // Example: for accessory A with privacy enabled and listing the old device, and
                // stream disabled, containsDevice is true and containsStream false, so A is picked
                // if A is in accessoryIds.
                boolean containsDevice =
                        item.getPrivacyRule().enabled && item.getPrivacyRule().containsDeviceId(settings.getDeviceId());
                boolean containsStream = item.getStreamRules().enabled &&
                        item.getStreamRules().containsDeviceId(settings.getDeviceId());
                if (accessoryIds.contains(item.getAccessoryId()) && (containsDevice || containsStream)) {
                    forUpdate.add(item);
                }
            }
        }

        final Iterator<GlobalLocationRules> iterator = forUpdate.iterator();
        String accountId = settings.getAccountId();
        // Processes the rules one at a time; each success continues with the next one.
        SuccessCallback<Void> callback = new SuccessCallback<Void>() {
            // Passes itself as the callback for the next step through this, so one instance drives
            // the whole chain over the shared iterator.
            @Override
            public void onSuccess(Void aVoid) {
                if (!iterator.hasNext()) {
                    // Receives the new device id and the original accessory list, not the filtered
                    // list of accessories that were actually updated.
                    completionCallback.accept(settings, deviceId, accessoryIds);
                    return;
                }
                updateNextRule(iterator, accountId, settings.getDeviceId(), deviceId, this, errorCallback);
            }
        };
        updateNextRule(iterator, accountId, settings.getDeviceId(), deviceId, callback, errorCallback);
    }


    public interface RulesFailureCallback {

        void accept(String accountId, String accessoryId);
    }

    public interface RulesCompletionCallback {

        void accept(AccountSettingsConfiguration settings, String deviceId, List<String> accessories);
    }

    static class RulesUpdateRequest extends SyncRequest {

        AccountSettingsConfiguration settings;
        String deviceId;
        List<String> accessoryIds;
        RulesFailureCallback failureCallback;
        RulesCompletionCallback completionCallback;

        RulesUpdateRequest(AccountSettingsConfiguration settings, String deviceId,
                           List<String> accessoryIds, RulesFailureCallback failureCallback,
                           RulesCompletionCallback completionCallback) {
            this.settings = settings;
            this.deviceId = deviceId;
            this.accessoryIds = accessoryIds;
            this.failureCallback = failureCallback;
            this.completionCallback = completionCallback;
        }
    }
}
