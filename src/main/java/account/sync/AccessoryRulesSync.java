package account.sync;

import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
     * An accessory counts as answered once its device rules arrived or a request for it failed.
     * onDone runs once, after every accessory answered; at once for an empty list.
     */
    public void sync(List<String> accessoryIds, String deviceId, Runnable onDone) {
        if (accessoryIds == null || accessoryIds.isEmpty()) {
            onDone.run();
            return;
        }
        final Set<String> answered = new HashSet<>();
        final boolean[] done = {false};
        for (String accessoryId : accessoryIds) {
            Runnable onAnswer = () -> {
                answered.add(accessoryId);
                if (!done[0] && answered.containsAll(accessoryIds)) {
                    done[0] = true;
                    onDone.run();
                }
            };
            LogiErrorCallback errorCallback = error -> {
                Logger2.tag(AccessoryRulesSync.class.getSimpleName())
                        .i("rules fetch failed for %s: %s", accessoryId, error);
                onAnswer.run();
                return true;
            };
            locationRulesRepository.fetchDeviceRules(accessoryId, deviceId,
                    rules -> onAnswer.run(),
                    rules -> { },
                    errorCallback);
        }
    }
}
