package di.providers;

import app.settings.DevicesListSettingsFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on DevicesListSettingsFragment, adding no
 * members of their own.
 */
public interface SnapshotBinding extends b_2<DevicesListSettingsFragment> {
  abstract class SnapshotBindingBase extends b_2.a_2<DevicesListSettingsFragment> {}
}
