package di.providers;

import app.settings.PirTestModeFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on PirTestModeFragment, with no members.
 */
public interface SettingsBinding extends b_2<PirTestModeFragment> {
  abstract class SettingsBindingBase extends b_2.a_2<PirTestModeFragment> {}
}
