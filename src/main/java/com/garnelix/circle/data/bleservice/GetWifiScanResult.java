/*
 * Requests the camera's WiFi scan result from the wificonfig module and hands the parsed list of
 * access points to the delegate's scan-result callback. The reply is parsed twice. The first parse
 * happens inside validateResponse, which for this name substitutes a predefined result when
 * parsing fails. The second parse happens here, into GetWifiScanResultResponse.
 */
package com.garnelix.circle.data.bleservice;

import json.ResponseParseException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.WifiScanMock;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

class GetWifiScanResult extends RequestCommand {
    private static final String TAG = "GetWifiScanResult";

    public GetWifiScanResult(BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, 30, null);
    }

    public void execute() {
        GetWifiScanResultRequest request = new GetWifiScanResultRequest();
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    public void processResponse(String s) {
        ResponseValidation validation= validateResponse(s, "getWifiScanResult");
        switch (validation){
            case COMMAND_OK:
                GetWifiScanResultResponse response;

                // If the list cannot be parsed, the parse error is logged and reported through
                // notifyError.
                try {
                    // This parse reads the original reply text, not the predefined result that
                    // validateResponse may have used instead.
                    response = mConverter.fromJson(s, GetWifiScanResultResponse.class);
                } catch(ResponseParseException e) {
                    Logger2.tagged(this.getClass().getSimpleName()).error(e);

                    notifyError("Failed to retrieve WiFi list. Response could not be parsed.");
                    return;
                }

                // The list comes from the reply's res field, which starts as an empty list.
                notifyWifiScanResultReceived(response.wifiList);
                break;
            case RETRY_REQUIRED:
                // A busy-type reply re-sends the scan-result request.
                execute();
                break;

            case COMMAND_FAILED:
                String description = "Failed to retrieve WiFi list. Communication failed.";
                notifyError(description);
                break;
        }
    }

    private static class GetWifiScanResultResponse extends BaseResponse {
        @Expose
        @SerializedName("res")
        private List<WifiAP> wifiList = new ArrayList<>();
    }

    /**
     * Carries only module and name, because the request takes no parameters.
     */
    private static class GetWifiScanResultRequest {

        @Expose
        @SerializedName("module")
        private String module = "wificonfig";

        @Expose
        @SerializedName("name")
        private String name = "getWifiScanResult";

    }
}
