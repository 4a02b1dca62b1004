/*
 * Sets the package-private nightVisionService field of a NightVisionSettingsFragment, which the
 * fragment needs by the time onActivityCreated runs.
 */
package app.settings;

import app.accessory.settings.CameraSettingsUpdater;

import mb.a_2;

public final class NightVisionSettingsFragmentInjector implements
    a_2<NightVisionSettingsFragment> {

  public static void injectNightVisionService(NightVisionSettingsFragment instance,
      CameraSettingsUpdater nightVisionService) {
    instance.nightVisionService = nightVisionService;
  }
}
