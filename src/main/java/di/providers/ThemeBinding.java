package di.providers;

import app.settings.AccessoryFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on AccessoryFragment, with no members.
 */
public interface ThemeBinding extends b_2<AccessoryFragment> {
  abstract class ThemeBindingBase extends b_2.a_2<AccessoryFragment> {}
}
