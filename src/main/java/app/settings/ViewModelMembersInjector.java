/*
 * Static injection helpers for MainSettingsFragment. Each method writes one dependency into the
 * matching field: the ConfigurationChangeManager into cameraStateStore, the CrashReporter into
 * settingsStore, the AccessoryListPresenter into presenter4, the PushTokenUpdater into hostView,
 * and the ViewModelProvider.Factory into viewModelFactory2. None of them checks for null or for
 * the order of calls.
 */
package app.settings;

import androidx.lifecycle.ViewModelProvider;

import app.accessory.settings.AccessoryListPresenter;
import app.analytics.CrashReporter;
import app.camera.removal.ConfigurationChangeManager;
import app.registration.PushTokenUpdater;

import mb.MembersInjector;

public final class ViewModelMembersInjector implements MembersInjector<MainSettingsFragment> {
  public static void injectCameraStateStore(MainSettingsFragment instance,
      ConfigurationChangeManager cameraStateStore) {
    instance.cameraStateStore = cameraStateStore;
  }

  public static void injectSettingsStore(MainSettingsFragment instance, CrashReporter settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectPresenter4(MainSettingsFragment instance,
      AccessoryListPresenter presenter4) {
    instance.presenter4 = presenter4;
  }

  public static void injectHostView(MainSettingsFragment instance, PushTokenUpdater hostView) {
    instance.hostView = hostView;
  }

  public static void injectViewModelFactory2(MainSettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory2) {
    instance.viewModelFactory2 = viewModelFactory2;
  }
}
