/*
 * Subscribes to named camera events by sending a fwstatemachine request whose param is the array
 * of event names. execute and processResponse both use the command name subscribeForEvents.
 * changeSubscription holds the shared serialize-and-write step, so a subclass can reuse it with a
 * different command name. EventResponse is the common base for parsed event payloads and supplies
 * their module and name.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

class SubscribeEventCommand extends RequestCommand {
    private static final String TAG = "SubscribeEventCommand";

    private final String[] mEvents;

    public SubscribeEventCommand(String event, BleCameraPeripheral.CameraGatt cameraGatt) {
        // Wraps a single event name in a one-element array.
        this(new String[]{event}, cameraGatt, null);
    }

    @Override
    public void execute() {
        changeSubscription("subscribeForEvents");
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "subscribeForEvents");
    }

    public SubscribeEventCommand(String[] event, BleCameraPeripheral.CameraGatt cameraGatt) {
        this(event, cameraGatt, null);
    }

    public SubscribeEventCommand(String[] events,
                                 BleCameraPeripheral.CameraGatt mCameraGatt,
                                 BaseCommand.OnResult mOnResult) {
        super(mCameraGatt, 10, mOnResult);
        // The array is stored as given, not copied, so a caller's later changes to it alter what
        // execute sends.
        this.mEvents = events;
    }

    /**
     * The command string becomes the request's name field. For example,
     * changeSubscription("subscribeForEvents") with events {"x"} serializes as name
     * subscribeForEvents with param ["x"].
     */
    protected void changeSubscription(String command) {
        SubscribeEventsRequest req = new SubscribeEventsRequest(command, mEvents);
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    private static class SubscribeEventsRequest {
        @a_2
        @c_2("module")
        private String module = "fwstatemachine";

        @a_2
        @c_2("name")
        private String name;

        @a_2
        @c_2("param")
        private String[] param;

        public SubscribeEventsRequest(String subscriptionCommand,
                                      String[] event) {
            this.name = subscriptionCommand;
            this.param = event;
        }
    }

    /**
     * The fields are package-private, so other command classes in this package can read name
     * directly, as the placement and country checks do.
     */
    public static class EventResponse {
        @a_2
        @c_2("module")
        String module;

        @a_2
        @c_2("name")
        String name;
    }
}
