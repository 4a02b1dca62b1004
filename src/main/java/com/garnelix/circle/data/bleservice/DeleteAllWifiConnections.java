/*
 * Deletes every stored Wi-Fi connection on the camera by writing a request with module
 * "wificonfig" and name "delAllConnections", and resending it after each acknowledgement until the
 * camera answers "notFound". It has a 60-second timeout and no delegate of its own, so it only
 * reports through a delegate set later, as CompositeCommand.addCommand does.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import b7.a_2;
import b7.c_2;

/**
 * Command to delete all wifi connections on the camera. Just call execute to start the process
 */
class DeleteAllWifiConnections extends RequestCommand {

    private static final String TAG = DeleteAllWifiConnections.class.getSimpleName();

    private static class DelAllConnectionsRequest {

        @a_2
        @c_2(value = "module")
        private String module = "wificonfig";

        @a_2
        @c_2(value = "name")
        private String name = "delAllConnections";
    }

    @Override
    public void execute() {
        DelAllConnectionsRequest request = new DelAllConnectionsRequest();
        String req = mConverter.t(request);
        mCameraGatt.writeRequest(req);
    }

    // The request is repeated until the camera answers "notFound".
    @Override
    public void processResponse(String response) {
        BaseResponse data = mConverter.k(response, BaseResponse.class);

        if (data == null)
            return;

        // Replies to other requests are ignored and the timer keeps running.
        if (!TextUtils.equals(data.name, "delAllConnections")) {
            return;
        }

        if (data._return == null) {
            notifyError("incorrect response.");
            return;
        }

        // Resends call execute, not executeCommand, so the 60-second timer armed at the start is
        // not reset and limits the whole loop.
        if (TextUtils.equals(data._return, "ok")) {
            execute();
        } else if (TextUtils.equals(data._return, "alreadyStarted")) {
            execute();
        } else if (TextUtils.equals(data._return, "busy") || TextUtils.equals(data._return, "notStarted") ||
                TextUtils.equals(data._return, "wrongState")) {
            execute();
        } else if (TextUtils.equals(data._return, "notFound")) {
            notifySuccess();
        } else {
            // Any other value counts as a communication error, which triggers the base retry.
            notifyError("incorrect response");
        }
    }

    public DeleteAllWifiConnections(BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, 60, null);
    }
}
