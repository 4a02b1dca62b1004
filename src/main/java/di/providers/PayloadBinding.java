/*
 * Interface and abstract nested base parameterized on NightVisionSettingsFragment, adding no
 * members of their own.
 */
package di.providers;

import app.settings.NightVisionSettingsFragment;
import nb.b_2;

public interface PayloadBinding extends b_2<NightVisionSettingsFragment> {
  abstract class PayloadBindingBase extends b_2.a_2<NightVisionSettingsFragment> {}
}
