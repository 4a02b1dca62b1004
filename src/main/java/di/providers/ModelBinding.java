package di.providers;

import app.settings.AccessorySettingsFragment;
import nb.b_2;

/**
 * Interface and abstract base parameterized on AccessorySettingsFragment, the same type
 * ActionBinding uses.
 */
public interface ModelBinding extends b_2<AccessorySettingsFragment> {
  abstract class ModelBindingBase extends b_2.a_2<AccessorySettingsFragment> {}
}
