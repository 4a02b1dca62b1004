package di.providers;

import app.settings.MainSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract base parameterized on MainSettingsFragment, the same type CallbackBinding
 * uses.
 */
public interface ItemBinding extends b_2<MainSettingsFragment> {
  abstract class ItemBindingBase extends b_2.a_2<MainSettingsFragment> {}
}
