package rd;

import java.util.List;

/**
 * Stands in for the scanner-compat library's ScanCallback (the Nordic BLE scanner compat, not
 * served on Maven Central). The scanner a_2 reports platform scan results to it as j_2.
 */
public abstract class g_2 {
    public void onScanResult(int callbackType, j_2 result) {
    }

    public void onBatchScanResults(List<j_2> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
