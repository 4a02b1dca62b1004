/*
 * Writes the camera link's chunk size, as decimal text, directly to a dedicated chunk-size
 * characteristic instead of sending a JSON request. Success is signalled when that characteristic
 * write finishes, not by a reply message.
 */
package com.garnelix.circle.data.bleservice;

import android.bluetooth.BluetoothGattCharacteristic;

class SetChunkSizeCommand extends BaseCommand {
    private static final String TAG = "SetChunkSizeCommand";

    private int mChunkSize;

    public SetChunkSizeCommand(BleCameraPeripheral.CameraGatt cameraGatt, BaseCommand.OnResult callback) {
        super(cameraGatt, 10, callback);
        // The size is read once, at construction, so later changes to cameraGatt.mChunkSize do not
        // affect this command.
        mChunkSize = cameraGatt.mChunkSize;
    }

    @Override
    public void execute() {
        BluetoothGattCharacteristic chunkSizeCharacteristic = mCameraGatt.mCharacteristics.mChunkSizeCharacteristic;

        // A null characteristic means the connected firmware does not expose it, and this is
        // reported as unsupported firmware rather than as a communication error.
        if (null == chunkSizeCharacteristic) {
            notifyUnsupportedFWError("This firmware is not supported by Android KitKat. Use iOS or Android 5 to update camera FW first");
        } else {
            if (!mCameraGatt.writeRequest(chunkSizeCharacteristic, (new Integer(mChunkSize)).toString())) {
                notifyError("SetChunkSizeCommand, communication failed");
            }
        }
    }

    @Override
    protected void onCharacteristicWriteFinished() {
        super.onCharacteristicWriteFinished();
        notifySuccess();
    }

    @Override
    public void processResponse(String response) {
        // Any text reply is unexpected for this command and ends it without a retry.
        notifyErrorNoRetry("Communication failed, command does not expect any response");
    }
}
