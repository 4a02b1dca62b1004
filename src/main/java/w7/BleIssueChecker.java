package w7;

import android.bluetooth.BluetoothAdapter;

/**
 * Tells whether scanning for cameras may be unreliable on this phone. A Bluetooth chip that cannot
 * filter scan results itself delivers them late or drops some, so setup warns the user once.
 */
public class BleIssueChecker {

    /**
     * With no adapter, or Bluetooth off, there is nothing to judge; the later checks report that.
     */
    public boolean isBleIssuePossible() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        return !adapter.isOffloadedFilteringSupported();
    }
}
