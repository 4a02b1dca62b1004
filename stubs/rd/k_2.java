package rd;

import android.bluetooth.le.ScanSettings;

/**
 * Stands in for the scanner-compat library's ScanSettings and its Builder {@code b_2} (not served
 * on Maven Central), over the platform ScanSettings: {@code b} scan mode, {@code c} whether
 * results are batched by the compat layer (kept for the scanner), {@code a} build.
 */
public final class k_2 {
    final ScanSettings settings;
    final boolean useHardwareBatching;

    k_2(ScanSettings settings, boolean useHardwareBatching) {
        this.settings = settings;
        this.useHardwareBatching = useHardwareBatching;
    }

    public static final class b_2 {
        private final ScanSettings.Builder builder = new ScanSettings.Builder();
        private boolean useHardwareBatching = true;

        public b_2 b(int scanMode) {
            builder.setScanMode(scanMode);
            return this;
        }

        public b_2 c(boolean useHardwareBatching) {
            this.useHardwareBatching = useHardwareBatching;
            return this;
        }

        public k_2 a() {
            return new k_2(builder.build(), useHardwareBatching);
        }
    }
}
