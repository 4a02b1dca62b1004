/*
 * Interface and abstract nested base parameterized on SmartLocationSettingsFragment, adding no
 * members of their own at all.
 */
package di.providers;

import app.settings.SmartLocationSettingsFragment;
import nb.b_2;

public interface RequestBinding extends b_2<SmartLocationSettingsFragment> {
  abstract class RequestBindingBase extends b_2.a_2<SmartLocationSettingsFragment> {}
}
