/*
 * Sends the SSID and password to the camera's wificonfig module with a makeConnection request,
 * then waits for WiFi events to decide the outcome. An ok reply to the request itself reports
 * nothing. Success comes only with event-wifiConnected, and either of two failure events reports a
 * WiFi connection failure. Messages with any other name reach the SKIP_NOT_EXPECTED_COMMAND case,
 * where events are read.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class MakeWifiConnectionCommand extends RequestCommand {

    private static final String TAG = "MakeWifiConnectionCommand";

    private final String mSsid;
    private final String mPassword;

    public MakeWifiConnectionCommand(String ssid, String password, BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, 60, null);
        mSsid = ssid;
        mPassword = password;
    }

    public void execute() {
        MakeConnectionRequest request = new MakeConnectionRequest(mSsid, mPassword);
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    @Override
    public void processResponse(String response) {
        ResponseValidation validation = validateResponse(response, "makeConnection");
        switch (validation) {
            case COMMAND_OK:
                // The camera accepted the request, but nothing is reported yet; the result comes
                // only with a later event.
                break;

            case RETRY_REQUIRED:
                // A busy-type reply re-sends the request with the same SSID and password.
                execute();
                break;

            case COMMAND_FAILED:
                String description = "Failed to configure camera WiFi, communication failed.";
                notifyError(description);
                break;

            case SKIP_NOT_EXPECTED_COMMAND:
                // Any message not named makeConnection lands here, including ones that are not
                // events. An unparsable message or an unknown event name reports nothing.
                WiFiEventResponse eventResponse = mConverter.fromJson(response, WiFiEventResponse.class);

                if (eventResponse != null) {
                    if (TextUtils.equals(eventResponse.name, "event-wifiConnected")) {
                        notifySuccess();
                    } else if (TextUtils.equals(eventResponse.name, "event-failedMakeConnection")
                            ||TextUtils.equals(eventResponse.name,"event-wifiFailedConnect")) {
                        // description is declared in the COMMAND_FAILED case. All cases share the
                        // switch block's scope, so it is only assigned here.
                        description ="Connection to WiFi failed on camera. Try another configuration.";
                        notifyWifiConnectionFailedError(description);
                    }
                }
                break;
        }
    }

    private static class MakeConnectionRequest  {

        @Expose
        @SerializedName("module")
        private String module = "wificonfig";

        @Expose
        @SerializedName("name")
        private String name = "makeConnection";

        @Expose
        @SerializedName("hidden")
        private String hidden = "auto";

        @Expose
        @SerializedName("wifiSsid")
        private String wifiSsid;

        @Expose
        @SerializedName("password")
        private String password;

        public MakeConnectionRequest(String ssid, String password) {
            this.wifiSsid = ssid;
            this.password = password;
        }
    }

    /**
     * Extends the event reply with the SSID it concerns, but only the inherited name is read here.
     */
    public static class WiFiEventResponse extends SubscribeEventCommand.EventResponse {

        @Expose
        @SerializedName("wifiSsid")
        private String wifiSsid;
    }
}
