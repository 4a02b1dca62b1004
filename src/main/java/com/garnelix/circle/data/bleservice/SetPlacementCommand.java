/*
 * Sets the camera's placement to indoor or outdoor through the wificonfig module. It completes
 * only when a matching event-placementApplied event arrives. The constructor maps its boolean to
 * one of the two placement strings, and execute sends a setPlacement request. processResponse
 * checks replies that validateResponse reports as not being this command's direct answer. Retries
 * resend the request and a failed command reports an error. Otherwise the command waits up to its
 * 60-second timeout.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import b7.c_2;

import ke.a_2;

class SetPlacementCommand extends RequestCommand {
    private static final String TAG = "SetPlacementCommand";

    private static final String COMMAND_NAME = "setPlacement";
    public static final int COMMAND_TIMEOUT_SEC = 60;
    private static final String OUTDOOR_PLACEMENT = "outdoor";
    private static final String INDOOR_PLACEMENT = "indoor";

    private final String mPlacement; // "indoor" or "outdoor"

    public SetPlacementCommand(boolean isOutDoor,
                               BleCameraPeripheral.CameraGatt mCameraGatt,
                               BaseCommand.OnResult mOnResult) {
        super(mCameraGatt, COMMAND_TIMEOUT_SEC, mOnResult);
        // true maps to "outdoor" and false to "indoor", so mPlacement is never null after
        // construction.
        this.mPlacement = (isOutDoor) ? OUTDOOR_PLACEMENT : INDOOR_PLACEMENT;
    }

    @Override
    public void execute() {
        SetPlacementRequest req = new SetPlacementRequest(mPlacement);
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    /**
     * Returns true only when the event name is event-placementApplied and its placement equals the
     * requested one. For example, if "outdoor" was requested and an event arrives with placement
     * "indoor", the event is rejected and the command keeps waiting.
     */
    boolean isValid(SetPlacementEvent event, String placement) {
        if (event == null || placement == null) {
            a_2.e(getClass().getSimpleName()).c("#isValid called but: " + event + "x" + mPlacement);
            return false;
        }
        boolean isEventSet = TextUtils.equals(event.name, "event-placementApplied");
        boolean isPlacementReady = TextUtils.equals(event.placement, placement);

        return isEventSet && isPlacementReady;
    }

    @Override
    public void processResponse(String response) {
        // COMMAND_OK has no case, so the direct acknowledgement does nothing; only the later event
        // finishes the command.
        switch (validateResponse(response, COMMAND_NAME)) {
            case SKIP_NOT_EXPECTED_COMMAND:
                final SetPlacementEvent event = mConverter.k(response, SetPlacementEvent.class);
                if (isValid(event, mPlacement)) {
                    // The applied placement string is handed to the success notification as the
                    // result.
                    notifySuccess(mPlacement);
                } else {
                    a_2.e(getClass().getSimpleName()).a("Unexpected event: " + response);
                    // keep going
                }
                break;
            case RETRY_REQUIRED:
                execute();
                break;
            case COMMAND_FAILED:
                a_2.e(getClass().getSimpleName()).c("Command failed: " + response);
                notifyError("Failed to configure placement, communication failed.");
                break;
        }
    }

    /**
     * Returns the event's ready flag and treats a null event as not ready.
     */
    boolean isReady(SetPlacementEvent event) {
        return event != null && event.ready;
    }

    /**
     * This event is parsed from the same response text that validateResponse classified. It
     * inherits module and name from EventResponse.
     */
    public static class SetPlacementEvent extends SubscribeEventCommand.EventResponse {
        @b7.a_2
        @c_2("placementLimitations")
        private String[] limitations;

        @b7.a_2
        @c_2("ready")
        private boolean ready;

        @b7.a_2
        @c_2("placement")
        private String placement;
    }

    private static class SetPlacementRequest {
        @b7.a_2
        @c_2("module")
        private String module = "wificonfig";

        @b7.a_2
        @c_2("name")
        private String name = "setPlacement";

        @b7.a_2
        @c_2("placement")
        private String placement;

        public SetPlacementRequest(String placement) {
            this.placement = placement;
        }
    }
}
