/*
 * Reads the protocol version from its own GATT characteristic and hands the received string to the
 * delegate unchanged.
 */
package com.garnelix.circle.data.bleservice;

import android.bluetooth.BluetoothGattCharacteristic;

class GetBleProtocolVersionCommand extends BaseCommand {

    private static final String TAG = "GetBleProtocolVersionCommand";

    public GetBleProtocolVersionCommand(BleCameraPeripheral.CameraGatt gatt, OnResult result) {
        super(gatt, 10, result);
    }

    public void execute() {
        BluetoothGattCharacteristic versionCharacteristic = mCameraGatt.mCharacteristics.mProtocolVersionCharacteristic;
        boolean isRead;
        // When the peripheral exposes no version characteristic, the command completes at once
        // with the string "1" instead of reading.
        if (versionCharacteristic == null) {
            String originalProtocolVersion = "1";
            processResponse(originalProtocolVersion);
            return;
        } else {
            isRead = mCameraGatt.readRequest(versionCharacteristic);
        }

        // Only a read that cannot be started is reported here; a started read reports nothing from
        // this method.
        if (!isRead) {
            notifyError("GetBleProtocolVersionCommand, communication failed");
        }
    }

    @Override
    public void processResponse(String s) {
        notifySuccess(s);
    }
}
