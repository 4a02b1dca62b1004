/*
 * Interface and abstract nested base parameterized on FovSettingsFragment, with no members.
 */
package di.providers;

import app.settings.FovSettingsFragment;
import nb.b_2;

public interface ResultBinding extends b_2<FovSettingsFragment> {
  abstract class ResultBindingBase extends b_2.a_2<FovSettingsFragment> {}
}
