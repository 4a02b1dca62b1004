/*
 * Assigns a LocalizedDateFormatter to a DevicesListSettingsFragment's lastModifiedFormatter field.
 */
package app.settings;

import app.util.LocalizedDateFormatter;

public final class PirSensitivityFragmentMembersInjector implements mb.a_2<DevicesListSettingsFragment> {

    public static void injectDependency(DevicesListSettingsFragment instance, LocalizedDateFormatter dependency) {
        instance.lastModifiedFormatter = dependency;
    }

}
