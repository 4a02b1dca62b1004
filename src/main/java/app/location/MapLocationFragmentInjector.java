package app.location;

import androidx.lifecycle.ViewModelProvider;

/**
 * Static injection setter that writes the package-visible view model factory of
 * MapLocationFragment.
 */
public final class MapLocationFragmentInjector {
  private MapLocationFragmentInjector() {
  }

  public static void injectViewModelFactory(
      MapLocationFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
