/*
 * Starts a Wi-Fi scan on the camera by sending a wifiScan request with rescan set to the
 * wificonfig module. It passes the reply to the inherited validateAndProcessResponse under the
 * name wifiScan.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

class WiFiScan extends RequestCommand {

    private static final String TAG = "WiFiScan";

    public WiFiScan(BleCameraPeripheral.CameraGatt cameraGatt) {
        super(cameraGatt, 10, null);
    }

    @Override
    public void execute() {
        WiFiScanRequest req = new WiFiScanRequest();
        // rescan defaults to false in the request class, so it is set explicitly for every scan
        // this command sends.
        req.rescan = true;
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "wifiScan");
    }

    /**
     * The rescan flag is protected, so code in this package can set it before the request is
     * serialized.
     */
    protected static class WiFiScanRequest {
        @a_2
        @c_2("module")
        private String module = "wificonfig";

        @a_2
        @c_2("name")
        private String name = "wifiScan";

        @a_2
        @c_2("rescan")
        protected boolean rescan;
    }
}
