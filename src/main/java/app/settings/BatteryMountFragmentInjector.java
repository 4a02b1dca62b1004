/*
 * Assigns the given configurator to the fragment's package-visible presenter field, the field
 * marked for injection.
 */
package app.settings;

import app.accessory.settings.CameraSettingsConfigurator;

public final class BatteryMountFragmentInjector implements mb.a_2<BatteryMountFragment> {
    public static void injectPresenter(BatteryMountFragment fragment, CameraSettingsConfigurator presenter) {
        fragment.presenter = presenter;
    }
}
