package rd;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Stands in for the scanner-compat library's ScanResult (not served on Maven Central), over the
 * platform android.bluetooth.le.ScanResult: {@code a} device, {@code b} RSSI, {@code c} record.
 */
public final class j_2 {
    private final ScanResult result;

    j_2(ScanResult result) {
        this.result = result;
    }

    public BluetoothDevice a() {
        return result.getDevice();
    }

    public int b() {
        return result.getRssi();
    }

    public i_2 c() {
        return result.getScanRecord() == null ? null : new i_2(result.getScanRecord());
    }
}
