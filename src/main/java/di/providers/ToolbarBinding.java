package di.providers;

import app.settings.NotificationsSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract base parameterized on NotificationsSettingsFragment, the same type
 * StateBinding uses.
 */
public interface ToolbarBinding extends b_2<NotificationsSettingsFragment> {
  abstract class ToolbarBindingBase extends b_2.a_2<NotificationsSettingsFragment> {}
}
