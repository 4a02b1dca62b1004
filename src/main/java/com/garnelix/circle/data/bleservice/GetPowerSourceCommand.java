/*
 * Asks the camera's peripherals module for its power source and succeeds only when the reply says
 * wired. Any other value reports through notifyPowerConnectionRequired. Busy-type replies re-send
 * the request, and other failures end with an error.
 */
package com.garnelix.circle.data.bleservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class GetPowerSourceCommand extends RequestCommand {

    final private static int COMMAND_TIMEOUT_SEC = 60;

    public GetPowerSourceCommand(BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, COMMAND_TIMEOUT_SEC, null);
    }

    protected void execute() {
        GetPowerSourceRequest request = new GetPowerSourceRequest();
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    protected void processResponse(String s) {
        // Replies with other names give SKIP_NOT_EXPECTED_COMMAND, which has no case here, so they
        // are ignored.
        ResponseValidation validation = validateResponse(s, "getParameter");
        switch (validation){
            
            case COMMAND_OK:
                GetPowerSourceResponse response = mConverter.fromJson(s, GetPowerSourceResponse.class);
                // A reply that parses to null fails with an error and returns before powerSource
                // is read.
                if (response == null) {
                    notifyError("Failed to get batteryCharging status");
                    return;
                }

                // Comparing from the literal side means a missing powerSource, which is null, goes
                // to the power-connection branch instead of throwing.
                if (!"wired".equals(response.powerSource)) {
                    notifyPowerConnectionRequired("powerSource is not wired");
                } else {
                    notifySuccess();
                }
                break;
            case RETRY_REQUIRED:
                execute();
                break;
            case COMMAND_FAILED:
                notifyError("Failed to get batteryCharging status");
                break;
        }
    }

    private static class GetPowerSourceResponse extends BaseResponse {
        @Expose
        @SerializedName("powerSource")
        String powerSource;
    }

    private static class GetPowerSourceRequest {

        @Expose
        @SerializedName("module")
        private String module = "peripherals";

        @Expose
        @SerializedName("name")
        private String name = "getParameter";

        @Expose
        @SerializedName("param")
        private String param = "powerSource";
    }
}
