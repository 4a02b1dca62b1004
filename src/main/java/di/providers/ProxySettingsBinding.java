/*
 * Interface and abstract nested base parameterized on BatteryMountFragment, adding no members of
 * their own.
 */
package di.providers;

import app.settings.BatteryMountFragment;
import nb.b_2;

public interface ProxySettingsBinding extends b_2<BatteryMountFragment> {
  abstract class ProxySettingsBindingBase extends b_2.a_2<BatteryMountFragment> {}
}
