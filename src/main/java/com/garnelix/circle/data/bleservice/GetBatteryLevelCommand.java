/*
 * Asks the camera's peripherals module for the battery level with a getParameter request. It fails
 * the command with a low-battery result when LowBatteryPolicy judges the level too low for the
 * stored firmware version. Replies are sorted by validateResponse, and a busy-type reply re-sends
 * the same request.
 */
package com.garnelix.circle.data.bleservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.garnelix.circle.data.network.accessory.SetupService.LowBatteryPolicy;

class GetBatteryLevelCommand extends RequestCommand {

    private final static String TAG = "GetBatteryLevelCommand";
    final private static int COMMAND_TIMEOUT_SEC = 60;

    /**
     * Firmware version passed to LowBatteryPolicy together with the reported level.
     */
    private final String fwVersion;


    protected void processResponse(String s) {
        boolean isBatteryLow = false;
        String log = "Battery level is not available";

        // Replies with another name come back as SKIP_NOT_EXPECTED_COMMAND, which no case here
        // handles, so they produce no result.
        ResponseValidation validation = validateResponse(s, "getParameter");
        switch (validation){
            case COMMAND_OK:
                GetBatteryLevelResponse response = mConverter.fromJson(s, GetBatteryLevelResponse.class);
                // If parsing yields null, isBatteryLow stays false and the command reports success
                // without any level.
                if (response != null) {
                    Integer level = response.batteryLevel;
                    log = "level: " + level;
                    LowBatteryPolicy policy = new LowBatteryPolicy();
                    isBatteryLow = policy.isLow(level, fwVersion);
                }

                if (isBatteryLow) {
                    notifyTooLowBattery("Too low battery " + log);
                } else {
                    notifySuccess();
                }
                break;

            case RETRY_REQUIRED:
                // Re-sends the identical request, and its reply comes back through processResponse
                // again.
                execute();
                break;

            case COMMAND_FAILED:
                notifyError("Failed to get batteryCharging status");
                break;
        }
    }

    public GetBatteryLevelCommand(BleCameraPeripheral.CameraGatt gatt, String fwVersion) {
        super(gatt, COMMAND_TIMEOUT_SEC, null);
        this.fwVersion = fwVersion;
    }

    protected void execute() {
        GetBatteryLevelRequest request = new GetBatteryLevelRequest();
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    private static class GetBatteryLevelResponse extends BaseResponse {
        @Expose
        @SerializedName("batteryLevel")
        Integer batteryLevel;
    }

    private static class GetBatteryLevelRequest {

        @Expose
        @SerializedName("module")
        private String module = "peripherals";

        @Expose
        @SerializedName("name")
        private String name = "getParameter";

        @Expose
        @SerializedName("param")
        private String param = "batteryLevel";
    }
}
