package com.garnelix.circle.data.bleservice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import rd.a_2;
import rd.g_2;
import rd.h_2;
import rd.j_2;
import rd.k_2;

/**
 * Scans for BLE cameras
 */
public class BleCameraScanner extends g_2 {
    private final String TAG = this.getClass().getName();

    /**
     * Weakest rssi for which a device is reported.
     */
    static final int MIN_REQUIRED_SIGNAL_STRENGTH = -80;

    public enum ServiceType {
        PAIRING, WIFI_CONFIG
    }

    public interface BleCameraScannerDelegate {
        void onScanFailed();
        void onScanSuccess(List cameras);
    }

    private BleCameraScannerDelegate mDelegate;

    public BleCameraScanner(ServiceType serviceUUID) {
        byte data[] = {0x1};
        byte mask[] = {0x1};
        // data holds 1 for PAIRING and 2 for WIFI_CONFIG. The mask covers the same flag bit.
        data[0] = getFlags(serviceUUID);
        mask[0] = data[0];

        // filters is declared below, but field initializers run before the constructor body, so it
        // is already non-null here.
        filters.add(new h_2.b_2().h(new ParcelUuid(BleCameraPeripheral.KRYPTO_SERVICE_UUID)).e(474, data, mask).a());
    }

    private List<BleCameraPeripheral> detectedDevices =
            new ArrayList<>();

    k_2 settings = new k_2.b_2().b(2).c(false).a();
    List<h_2> filters = new ArrayList<>();
    private a_2 scanner;

    /**
     * Averages the rssi of an already detected device.
     *
     * @param device
     * @param rssi
     * @return if devices exist, return true, or else false
     */
    private boolean updateRssi(BluetoothDevice device, int rssi) {
        for (BleCameraPeripheral detecteddevice : detectedDevices)
            if (detecteddevice.isOwner(device)) {
                // Integer average with the last value: -70 and -81 give -151 / 2 = -75.
                int avg = (detecteddevice.getRssi() + rssi) / 2;
                detecteddevice.setRssi(avg);
                return true;
            }
        return false;
    }

    public void addAccessory(j_2 result) {
        if (result == null || mDelegate == null)
            return;

        BluetoothDevice device = result.a();
        device.getName();
        int rssi = result.b();

        if (rssi < MIN_REQUIRED_SIGNAL_STRENGTH || rssi >= 0) {
            return;
        }

        //If this is the same device, then update the rssi of the existing one.
        if (updateRssi(device, rssi)) {
            // The delegate always gets the same list instance, which is changed in place.
            mDelegate.onScanSuccess(detectedDevices);
            return;
        }

        //If this is a new device then add manufacturer specif data and add it to the list.
        String deviceName = device.getName();
        // A new device without a name is skipped; the scan continues.
        if (deviceName == null) {
            return;
        }
        BleCameraPeripheral camera = new BleCameraPeripheral(device, deviceName);
        camera.setRssi(rssi);
        // Uses the same manufacturer id, 474, that the filter matches on.
        camera.setManufacturerAdvertisingData(result.c().d(474));

        detectedDevices.add(camera);
        mDelegate.onScanSuccess(detectedDevices);
    }

    @Override
    public void onBatchScanResults(List<j_2> results) {
        super.onBatchScanResults(results);
        for (j_2 result: results) {
            addAccessory(result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        ke.a_2.e(getClass().getSimpleName()).c("Ble scan failed with code: " + errorCode);
        if (mDelegate == null)
            return;

        mDelegate.onScanFailed();

        // stopScan also clears the delegate, so later results are ignored.
        stopScan();
    }

    @Override
    public void onScanResult(int callbackType, j_2 result) {
        super.onScanResult(callbackType, result);
        addAccessory(result);
    }

    @SuppressLint("MissingPermission")
    public void scanDevices(BleCameraScannerDelegate delegate) {

        if (delegate == null)
            throw new NullPointerException("delegate should be initialized");

        // Unregisters from the previous scanner before a new one replaces it.
        if (scanner != null) {
            scanner.g(this);
        }

        scanner = a_2.c();

        if (scanner == null) {
            ke.a_2.e(getClass().getSimpleName()).c("BLE scanner was not created");
            // The delegate passed to this call is told about the failure.
            mDelegate = delegate;
            onScanFailed(0);
            return;
        }
        // stopScan clears mDelegate, so the new delegate must be set after it.
        stopScan();

        mDelegate = delegate;
        // Every scan starts with an empty list.
        detectedDevices.clear();

        synchronized (this) {
            try {
                scanner.e(filters, settings, this);
            } catch (Exception e) {
                ke.a_2.e(getClass().getSimpleName()).c("Got exception from ble scan library when scan was starting: " + e);
                onScanFailed(0);
            }
        }
    }

    public void stopScan() {
        if (scanner == null) {
            return;
        }
        synchronized (this) {
            try {
                scanner.g(this);
            } catch (Exception e) {
                ke.a_2.e(getClass().getSimpleName()).c("Got exception from ble scan library when scan was stopping: " + e);
            }
            // The delegate is cleared even if stopping the scan throws.
            mDelegate = null;
        }
    }

    // Advertised flag the scan filter matches for the service type.
    private byte getFlags(ServiceType serviceType) {
        int ret = 0;
        switch (serviceType) {
            case PAIRING:
                ret |= 1;
                break;
            case WIFI_CONFIG:
                ret |= 2;
                break;
        }

        return (byte) ret;
    }
}
