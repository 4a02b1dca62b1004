package di.providers;

import app.settings.SettingsCoordinatorFragment;
import nb.b_2;

/**
 * Interface and abstract base parameterized on SettingsCoordinatorFragment, the same type
 * ConfigBinding uses.
 */
public interface EntryBinding extends b_2<SettingsCoordinatorFragment> {
  abstract class EntryBindingBase extends b_2.a_2<SettingsCoordinatorFragment> {}
}
