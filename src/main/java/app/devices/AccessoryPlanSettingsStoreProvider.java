/*
 * Exposes one shared provider instance whose get builds a new AccessoryPlanSettingsStore on every
 * call, so no two callers share a store object.
 */
package app.devices;

import pb.c_2;

public final class AccessoryPlanSettingsStoreProvider implements c_2<AccessoryPlanSettingsStore> {

    private static final AccessoryPlanSettingsStoreProvider INSTANCE = new AccessoryPlanSettingsStoreProvider();

    public static AccessoryPlanSettingsStoreProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public AccessoryPlanSettingsStore get() {
        return new AccessoryPlanSettingsStore();
    }
}
