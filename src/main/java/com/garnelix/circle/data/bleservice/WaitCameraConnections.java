/*
 * Waits until the camera reports a connection to its web service. execute asks the webcommunicator
 * module for its connState parameter. processResponse accepts either the getParameter answer or an
 * asynchronous event-serviceConnectionStatus event, and succeeds when either shows a connection.
 * Unlike most commands here, it parses responses itself instead of calling validateResponse.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import b7.a_2;
import b7.c_2;

class WaitCameraConnections extends RequestCommand {

    private static final String TAG = "WaitCameraConnections";

    @Override
    public void execute() {
        StateRequest req = new StateRequest();
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        StateResponse stateResponse = mConverter.k(response, StateResponse.class);

        // Text that cannot be parsed is ignored, and the command keeps waiting.
        if (stateResponse == null) return;

        // A switch on a String needs a non-null name. Any name other than the two cases is
        // ignored.
        switch (stateResponse.name) {
            case "event-serviceConnectionStatus":
                // A disconnected status does not fail the command; it keeps waiting for a later
                // event or its timeout.
                if (stateResponse.connected) {
                    notifySuccess();
                }
                return;

            case "getParameter":
                // A getParameter reply with no return value is an error. Any return other than
                // "ok" fails, using the raw response as the message.
                if (stateResponse._return == null) {
                    notifyError("incorrect response.");
                    return;
                }
                if (!TextUtils.equals(stateResponse._return, "ok")) {
                    notifyError(response);
                    return;
                }
                // An ok reply with any state other than "connected" leaves the command waiting.
                if (TextUtils.equals(stateResponse.connState, "connected")) {
                    notifySuccess();
                }
        }
    }

    public WaitCameraConnections(BleCameraPeripheral.CameraGatt cameraGatt) {
        super(cameraGatt, 10, null);
    }

    private static class StateRequest {
        @a_2
        @c_2("module")
        private String module = "webcommunicator";

        @a_2
        @c_2("name")
        private String name = "getParameter";

        @a_2
        @c_2("param")
        private String param = "connState";
    }

    private static class StateResponse extends BaseResponse {
        @a_2
        @c_2("param")
        private String param;

        @a_2
        @c_2("connState")
        private String connState;

        @a_2
        @c_2("connected")
        private boolean connected;

    }
}
