/*
 * Asks the camera's wificonfig module for inetState and succeeds only when the reply reports it as
 * "true". A busy-type reply re-sends the request. A reply that parses to null fails through
 * notifyError, and any other state fails through notifyErrorNoRetry.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class GetInternetStatusCommand extends RequestCommand {

    private final String TAG = getClass().getSimpleName();

    public GetInternetStatusCommand(BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, 10, null);
    }

    public void execute() {
        GetInternetStatusRequest request = new GetInternetStatusRequest();
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    public void processResponse(String s) {
        // The battery and power-source queries also use the name getParameter, so the reply name
        // alone does not tell which parameter a reply answers. Replies with any other name give
        // SKIP_NOT_EXPECTED_COMMAND, which has no case here.
        ResponseValidation validation =validateResponse(s, "getParameter");
        switch (validation){
            case COMMAND_OK:
                GetInternetStatusResponse response = mConverter.fromJson(s, GetInternetStatusResponse.class);
                // A reply that parses to null stops here with notifyError, before inetState is
                // read.
                if (response == null) {
                    notifyError("Failed to get Internet status");
                    return;
                }

                // Any value other than the exact string "true", including a missing field, leads
                // here and ends without retry. Only "true" reports success.
                if (!TextUtils.equals(response.inetState, "true")) {
                    String err = "Camera is not able to connect service";
                    notifyErrorNoRetry(err);
                } else {
                    notifySuccess();
                }
                break;

            case RETRY_REQUIRED:
                // Re-sends the same inetState query, and the new reply passes through this method
                // again.
                execute();
                break;

            case COMMAND_FAILED:
                notifyError("Failed to get Internet status");
                break;
        }
    }

    private static class GetInternetStatusResponse extends BaseResponse {
        @Expose
        @SerializedName("inetState")
        String inetState;
    }

    /**
     * Serialized with module wificonfig, name getParameter and param inetState.
     */
    private static class GetInternetStatusRequest {

        @Expose
        @SerializedName("module")
        private String module = "wificonfig";

        @Expose
        @SerializedName("name")
        private String name = "getParameter";

        @Expose
        @SerializedName("param")
        private String param = "inetState";
    }
}
