/*
 * Static setters that put a view model factory and a configuration change handler into a settings
 * coordinator fragment's fields; the handler goes into presenter3.
 */
package app.settings;

import androidx.lifecycle.ViewModelProvider;

import app.accessory.settings.ConfigurationChangeHandler;

public final class ViewModelFragmentInjector
    implements mb.a_2<SettingsCoordinatorFragment> {
  public static void injectViewModelFactory(
      SettingsCoordinatorFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPresenter(
      SettingsCoordinatorFragment instance, ConfigurationChangeHandler presenter) {
    instance.presenter3 = presenter;
  }
}
