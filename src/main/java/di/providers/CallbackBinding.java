package di.providers;

import app.settings.MainSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on MainSettingsFragment, with no members of
 * their own.
 */
public interface CallbackBinding extends b_2<MainSettingsFragment> {
  abstract class CallbackBindingBase extends b_2.a_2<MainSettingsFragment> {}
}
