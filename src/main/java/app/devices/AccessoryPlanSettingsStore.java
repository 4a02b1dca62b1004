/*
 * Keeps AccessoryPlanSettings in a PreferenceCache under the ACCESSORY_PLAN_SETTINGS key, one
 * entry per accessory id. Saving takes the id from the settings object, and loading and deleting
 * take that same id.
 */
package app.devices;

import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.cache.CacheKey;
import app.cache.PreferenceCache;

public class AccessoryPlanSettingsStore {
    PreferenceCache<AccessoryPlanSettings> store;

    public AccessoryPlanSettingsStore() {
        store = new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS);
    }

    public AccessoryPlanSettings loadSettings(String accessoryId) {
        return store.get(accessoryId);
    }

    public void deleteSettings(String accessoryId) {
        store.remove(accessoryId);
    }

    public void saveSettings(AccessoryPlanSettings settings) {
        // A null settings argument throws NullPointerException before the cache is touched.
        store.put(settings.getAccessoryId(), settings);
    }
}
