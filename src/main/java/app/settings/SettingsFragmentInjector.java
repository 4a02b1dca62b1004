/*
 * Puts an injected settings presenter into the presenter2 field of the given settings fragment.
 */
package app.settings;

import app.accessory.settings.AccessorySettingsPresenter;

public final class SettingsFragmentInjector implements mb.a_2<AccessorySettingsFragment> {
  public static void injectPresenter2(
      AccessorySettingsFragment instance, AccessorySettingsPresenter presenter2) {
    instance.presenter2 = presenter2;
  }
}
