/*
 * Static injection helper that writes a MotionZonesPresenter into a
 * NotificationsSettingsFragment's viewModel3 field, which getPresenter returns.
 */
package app.settings;

import app.accessory.settings.MotionZonesPresenter;

import mb.MembersInjector;

public final class NotificationsMembersInjector implements MembersInjector<NotificationsSettingsFragment> {
  public static void injectViewModel(NotificationsSettingsFragment instance,
      MotionZonesPresenter viewModel) {
    instance.viewModel3 = viewModel;
  }
}
