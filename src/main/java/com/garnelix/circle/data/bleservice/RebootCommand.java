/*
 * Asks the camera's fwstatemachine module to reboot, optionally with a factory reset. The result
 * is settled through the shared reply handling in RequestCommand.
 */
package com.garnelix.circle.data.bleservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logging.Logger2;

class RebootCommand extends RequestCommand {

    private static final String TAG = "RebootCommand";

    /**
     * Sent unchanged as the request's factoryReset flag; true asks for a factory reset along with
     * the reboot.
     */
    private boolean _factoryReset;

    public RebootCommand(BleCameraPeripheral.CameraGatt gatt, boolean factoryReset) {
        super(gatt, 10, null);
        _factoryReset = factoryReset;
    }

    public void execute() {

        // With no GATT connection the command logs a warning and returns, and no success or error
        // is reported from here.
        if (mCameraGatt == null) {
            Logger2.tagged(this.getClass().getSimpleName()).warning("CameraGatt is null");
            return;
        }
        RebootRequest request = new RebootRequest(_factoryReset);
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    @Override
    public void processResponse(String response) {
        String expectedResponseName = "reboot";
        // An ok reply reports success, and busy-type states re-send the request. notAllowed ends
        // the command without retry, and other failures report an error.
        validateAndProcessResponse(response, expectedResponseName);
    }

    private static class RebootRequest {

        @Expose
        @SerializedName("module")
        private String module = "fwstatemachine";

        @Expose
        @SerializedName("name")
        private String name = "reboot";

        @Expose
        @SerializedName("factoryReset")
        private boolean factoryReset;

        public RebootRequest(boolean factoryReset) {
            this.factoryReset = factoryReset;
        }
    }
}
