/*
 * Puts the injected presenter into the fragment's viewModel2 field, which getViewModel2 later
 * returns.
 */
package app.settings;

import app.accessory.settings.NotificationFiltersPresenter;

public final class NotificationFiltersFragmentInjector
    implements mb.a_2<NotificationFiltersFragment> {
  public static void injectViewModel2(
      NotificationFiltersFragment instance, NotificationFiltersPresenter viewModel2) {
    instance.viewModel2 = viewModel2;
  }
}
