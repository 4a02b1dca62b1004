package di.providers;

import app.settings.WiredMountSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on WiredMountSettingsFragment, adding no
 * members of their own.
 */
public interface LayoutBinding extends b_2<WiredMountSettingsFragment> {
  abstract class LayoutBindingBase extends b_2.a_2<WiredMountSettingsFragment> {}
}
