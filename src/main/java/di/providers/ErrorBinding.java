package di.providers;

import app.settings.NotificationFiltersFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on NotificationFiltersFragment, adding no
 * members of their own.
 */
public interface ErrorBinding extends b_2<NotificationFiltersFragment> {
  abstract class ErrorBindingBase extends b_2.a_2<NotificationFiltersFragment> {}
}
