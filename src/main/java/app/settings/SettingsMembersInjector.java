/*
 * Static setters that place three dependencies into SmartLocationSettingsFragment's
 * package-private fields: a LocationAutomationChecker, a GeofenceStatusController and a
 * DeviceService. Each one writes a single field of the fragment passed as presenter and does
 * nothing else, so the three can be called in any order.
 */
package app.settings;

import accessory.config.LocationAutomationChecker;

import account.sync.DeviceService;

import app.accessory.settings.GeofenceStatusController;

import mb.a_2;

public final class SettingsMembersInjector implements a_2<SmartLocationSettingsFragment> {

    public static void injectPrimary(SmartLocationSettingsFragment presenter, LocationAutomationChecker automationStatusChecker) {
        presenter.automationStatusChecker = automationStatusChecker;
    }

    public static void injectSecondary(SmartLocationSettingsFragment presenter, GeofenceStatusController automationController) {
        presenter.automationController = automationController;
    }

    public static void injectTertiary(SmartLocationSettingsFragment presenter, DeviceService flowHandler) {
        presenter.flowHandler = flowHandler;
    }
}
