/*
 * Static injection helper that writes an AccessoryFrameLoader into a FovSettingsFragment's
 * settingsController field.
 */
package app.settings;

import app.accessory.settings.AccessoryFrameLoader;

import mb.MembersInjector;

public final class ControllerMembersInjector implements MembersInjector<FovSettingsFragment> {
  public static void injectSettingsController(FovSettingsFragment instance,
      AccessoryFrameLoader settingsController) {
    instance.settingsController = settingsController;
  }
}
