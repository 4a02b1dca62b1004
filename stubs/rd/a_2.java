package rd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the scanner-compat library's BluetoothLeScannerCompat (the Nordic BLE scanner
 * compat, not served on Maven Central) on the platform android.bluetooth.le scanner:
 * {@code c} getScanner, {@code e} startScan, {@code g} stopScan.
 */
public final class a_2 {
    private final Map<g_2, ScanCallback> callbacks = new HashMap<>();

    private a_2() {
    }

    /** null when the device has no Bluetooth adapter */
    public static a_2 c() {
        // Unlike the library's getScanner, which never returns null and always hands back one
        // shared scanner, this builds a new a_2 on each call, so a callback started on one
        // instance cannot be stopped through another.
        return BluetoothAdapter.getDefaultAdapter() == null ? null : new a_2();
    }

    private static BluetoothLeScanner platformScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("BT le scanner not available");
        }
        return scanner;
    }

    public synchronized void e(List<h_2> filters, k_2 settings, final g_2 callback) {
        if (callbacks.containsKey(callback)) {
            throw new IllegalArgumentException("scanner already started with given callback");
        }
        List<ScanFilter> platformFilters = new ArrayList<>();
        for (h_2 filter : filters) {
            platformFilters.add(filter.filter);
        }
        ScanCallback platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanResult(callbackType, new j_2(result));
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                List<j_2> list = new ArrayList<>();
                for (ScanResult result : results) {
                    list.add(new j_2(result));
                }
                callback.onBatchScanResults(list);
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        // The useHardwareBatching flag in k_2 is never passed on here. Only the platform settings
        // reach the scanner, whereas the library uses that flag to decide whether to batch results
        // in software.
        platformScanner().startScan(platformFilters, settings.settings, platformCallback);
        callbacks.put(callback, platformCallback);
    }

    public synchronized void g(g_2 callback) {
        ScanCallback platformCallback = callbacks.remove(callback);
        if (platformCallback != null) {
            platformScanner().stopScan(platformCallback);
        }
    }
}
