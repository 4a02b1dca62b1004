package rd;

import android.bluetooth.le.ScanRecord;

/**
 * Stands in for the scanner-compat library's ScanRecord (not served on Maven Central), over the
 * platform ScanRecord: {@code d} the manufacturer data for a manufacturer id.
 */
public final class i_2 {
    private final ScanRecord record;

    i_2(ScanRecord record) {
        this.record = record;
    }

    public byte[] d(int manufacturerId) {
        return record.getManufacturerSpecificData(manufacturerId);
    }
}
