/*
 * Reads the firmware version from its GATT characteristic and passes the received string unchanged
 * to the delegate as the success payload.
 */
package com.garnelix.circle.data.bleservice;

import android.bluetooth.BluetoothGattCharacteristic;

class GetFwVersionCommand extends BaseCommand {

    private static final String TAG = GetBleProtocolVersionCommand.class.getSimpleName();

    public GetFwVersionCommand(BleCameraPeripheral.CameraGatt gatt, OnResult result) {
        super(gatt, 10, result);
    }

    public void execute() {
        BluetoothGattCharacteristic versionCharacteristic = mCameraGatt.mCharacteristics.mFwVersionCharacteristic;
        boolean isRead;
        // Without a firmware version characteristic the command succeeds at once with a null
        // payload, so callers must accept null.
        if (versionCharacteristic == null) {
            String originalProtocolVersion = null;
            processResponse(originalProtocolVersion);
            return;
        } else {
            isRead = mCameraGatt.readRequest(versionCharacteristic);
        }

        // A read that cannot be started ends the command with an error.
        if (!isRead) {
            notifyError("GetFwVersionCommand, communication failed");
        }
    }

    @Override
    public void processResponse(String s) {
        notifySuccess(s);
    }
}
