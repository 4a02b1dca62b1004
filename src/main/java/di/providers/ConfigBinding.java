package di.providers;

import app.settings.SettingsCoordinatorFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on SettingsCoordinatorFragment, adding no
 * members of their own.
 */
public interface ConfigBinding extends b_2<SettingsCoordinatorFragment> {
  abstract class ConfigBindingBase extends b_2.a_2<SettingsCoordinatorFragment> {}
}
