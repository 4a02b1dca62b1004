/*
 * Asks the camera's bluetoothd module to subscribe to all events with a subscribeAllEvents request
 * that has no parameters. It is sent with a 10-second timeout and no callback. The inherited
 * validateAndProcessResponse matches the reply by that name.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

class SubscribeAllEvents extends RequestCommand {

    private static final String TAG = "SubscribeAllEvents";

    @Override
    public void execute() {
        SubscribeAllEventsRequest req = new SubscribeAllEventsRequest();
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "subscribeAllEvents");
    }

    public SubscribeAllEvents(BleCameraPeripheral.CameraGatt cameraGatt) {
        super(cameraGatt, 10, null);
    }

    /**
     * Carries only module and name, so the serialized JSON has no param entry.
     */
    private static class SubscribeAllEventsRequest {
        @a_2
        @c_2("module")
        private String module = "bluetoothd";

        @a_2
        @c_2("name")
        private String name = "subscribeAllEvents";
    }
}
