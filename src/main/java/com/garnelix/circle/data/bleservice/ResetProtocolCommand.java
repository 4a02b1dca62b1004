/*
 * Writes the text Init reset to the reset characteristic, and success is reported only when the
 * write completes, not on a reply.
 */
package com.garnelix.circle.data.bleservice;

import android.bluetooth.BluetoothGattCharacteristic;

class ResetProtocolCommand extends BaseCommand {

    private static String TAG = "ResetProtocolCommand";

    public ResetProtocolCommand(BleCameraPeripheral.CameraGatt gatt, OnResult result) {
        super(gatt, 10, result);
    }

    public void execute() {
        BluetoothGattCharacteristic resetCharacteristic = mCameraGatt.mCharacteristics.mResetCharacteristic;

        boolean isWrite = mCameraGatt.writeRequest(resetCharacteristic, "Init reset");
        if (!isWrite) {
            notifyError("Reset command, communication failed");
        }
    }

    @Override
    public void processResponse(String s) {
        // No reply is expected, so any message routed here ends the command with an error and no
        // retry.
        notifyErrorNoRetry("Communication failed, reset command does not expect any response");
    }

    @Override
    protected void onCharacteristicWriteFinished() {
        // The base class handling runs first, and only then is success reported.
        super.onCharacteristicWriteFinished();
        notifySuccess();
    }
}
