package di.providers;

import app.settings.NotificationsSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on NotificationsSettingsFragment, adding no
 * members of their own.
 */
public interface StateBinding extends b_2<NotificationsSettingsFragment> {
  abstract class StateBindingBase extends b_2.a_2<NotificationsSettingsFragment> {}
}
