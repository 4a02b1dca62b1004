package rd;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

/**
 * Stands in for the scanner-compat library's ScanFilter and its Builder {@code b_2} (not served
 * on Maven Central), over the platform ScanFilter: {@code h} service UUID, {@code e}
 * manufacturer data with mask, {@code a} build.
 */
public final class h_2 {
    final ScanFilter filter;

    h_2(ScanFilter filter) {
        this.filter = filter;
    }

    public static final class b_2 {
        private final ScanFilter.Builder builder = new ScanFilter.Builder();

        public b_2 h(ParcelUuid serviceUuid) {
            builder.setServiceUuid(serviceUuid);
            return this;
        }

        public b_2 e(int manufacturerId, byte[] data, byte[] mask) {
            builder.setManufacturerData(manufacturerId, data, mask);
            return this;
        }

        public h_2 a() {
            return new h_2(builder.build());
        }
    }
}
