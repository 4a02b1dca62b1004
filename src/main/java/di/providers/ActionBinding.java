package di.providers;

import app.settings.AccessorySettingsFragment;
import nb.b_2;

/**
 * Declares an interface and abstract nested base, both parameterized on AccessorySettingsFragment,
 * adding no members.
 */
public interface ActionBinding extends b_2<AccessorySettingsFragment> {
  abstract class ActionBindingBase extends b_2.a_2<AccessorySettingsFragment> {}
}
