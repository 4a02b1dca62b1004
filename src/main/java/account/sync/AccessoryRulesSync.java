package account.sync;

import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;

import java.util.List;

import app.devices.LocationRulesRepository;
import logging.Logger2;

/**
 * Fetches the device and global location rules of the given accessories from the cloud, so the
 * local rule caches are current before they are read, for example when the account settings are
 * assembled at sign-out. Failures only leave the cached rules as they were.
 */
public final class AccessoryRulesSync {

    private LocationRulesRepository locationRulesRepository;

    public AccessoryRulesSync(LocationRulesRepository locationRulesRepository) {
        this.locationRulesRepository = locationRulesRepository;
    }

    /**
     * Each accessory gets two requests, its global rules and this device's rules, and each answers
     * once, with a result or an error. onDone runs after all of them answered; at once for an empty
     * list.
     */
    public void sync(List<String> accessoryIds, String deviceId, Runnable onDone) {
        if (accessoryIds == null || accessoryIds.isEmpty()) {
            onDone.run();
            return;
        }
        final int[] pending = {accessoryIds.size() * 2};
        Runnable onAnswer = () -> {
            pending[0]--;
            if (pending[0] == 0) {
                onDone.run();
            }
        };
        for (String accessoryId : accessoryIds) {
            LogiErrorCallback errorCallback = error -> {
                Logger2.tag(AccessoryRulesSync.class.getSimpleName())
                        .i("rules fetch failed for %s: %s", accessoryId, error);
                onAnswer.run();
                return true;
            };
            // The repository caches the fetched rules before calling back.
            locationRulesRepository.fetchDeviceRules(accessoryId, deviceId,
                    rules -> onAnswer.run(),
                    rules -> onAnswer.run(),
                    errorCallback);
        }
    }
}
