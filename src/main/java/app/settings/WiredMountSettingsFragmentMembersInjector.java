/*
 * Assigns the mount store to a WiredMountSettingsFragment's configRepository field, which
 * getMountStore then returns.
 */
package app.settings;

import app.accessory.settings.MountConfigHelper;

public final class WiredMountSettingsFragmentMembersInjector implements mb.a_2<WiredMountSettingsFragment> {

    public static void injectConfigRepository(WiredMountSettingsFragment instance,
                                              MountConfigHelper configRepository) {
        instance.configRepository = configRepository;
    }
}
