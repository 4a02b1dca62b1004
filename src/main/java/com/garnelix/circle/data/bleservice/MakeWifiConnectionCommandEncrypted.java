/*
 * Follows the same flow as the plain WiFi connection command, with three differences: the request
 * is named makeWifiConn, has no module field and places the password in passwordEncrypted. An ok
 * reply reports nothing. event-wifiConnected reports success, either failure event reports a WiFi
 * connection failure, and other messages are ignored.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class MakeWifiConnectionCommandEncrypted extends RequestCommand {

    private static final String TAG = MakeWifiConnectionCommand.class.getSimpleName();

    private final String mSsid;
    private final String mPassword;

    public MakeWifiConnectionCommandEncrypted(String ssid, String password, BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, 60, null);
        mSsid = ssid;
        mPassword = password;
    }

    public void execute() {
        // The password goes into passwordEncrypted exactly as the constructor received it; this
        // class does not transform it.
        MakeConnectionEncryptedRequest request = new MakeConnectionEncryptedRequest(mSsid, mPassword);
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }

    @Override
    public void processResponse(String response) {
        ResponseValidation validation = validateResponse(response, "makeWifiConn");
        switch (validation) {
            case COMMAND_OK:
                // Acceptance of the request is not the result; the command reports only on a later
                // event.
                break;

            case RETRY_REQUIRED:
                // A busy-type reply re-sends the same request with the same credentials.
                execute();
                break;

            case COMMAND_FAILED:
                String description = "Failed to configure camera WiFi, communication failed.";
                notifyError(description);
                break;

            // Events carry a name other than makeWifiConn, so validateResponse classifies them
            // here.
            case SKIP_NOT_EXPECTED_COMMAND:
                WiFiEventResponse eventResponse = mConverter.fromJson(response, WiFiEventResponse.class);

                // A message that parses to null, or that carries an unknown event name, leaves the
                // command without a result.
                if (eventResponse != null) {
                    if (TextUtils.equals(eventResponse.name, "event-wifiConnected")) {
                        notifySuccess();
                    } else if (TextUtils.equals(eventResponse.name, "event-failedMakeConnection")
                            ||TextUtils.equals(eventResponse.name,"event-wifiFailedConnect")) {
                        // Assigns the description variable declared in the COMMAND_FAILED case,
                        // which is in scope because all cases share one switch block.
                        description ="Connection to WiFi failed on camera. Try another configuration.";
                        notifyWifiConnectionFailedError(description);
                    }
                }
                break;
        }
    }

    private static class MakeConnectionEncryptedRequest  {

        @Expose
        @SerializedName("name")
        private String name = "makeWifiConn";

        @Expose
        @SerializedName("wifiSsid")
        private String wifiSsid;

        @Expose
        @SerializedName("passwordEncrypted")
        private String passwordEncrypted;

        public MakeConnectionEncryptedRequest(String ssid, String passwordEncrypted) {
            this.wifiSsid = ssid;
            this.passwordEncrypted = passwordEncrypted;
        }
    }

    public static class WiFiEventResponse extends SubscribeEventCommand.EventResponse {

        @Expose
        @SerializedName("wifiSsid")
        private String wifiSsid;
    }
}
