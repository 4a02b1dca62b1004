/*
 * Reverses SubscribeEventCommand. It reuses that class's request building with the command name
 * unsubscribeForEvents and matches replies against the same name. It is built without a result
 * callback.
 */
package com.garnelix.circle.data.bleservice;

class UnSubscribeEventCommand extends SubscribeEventCommand {
    private static final String TAG = "UnSubscribeEventCommand";

    public UnSubscribeEventCommand(String[] event, BleCameraPeripheral.CameraGatt mCameraGatt) {
        super(event, mCameraGatt);
    }

    @Override
    public void execute() {
        changeSubscription("unsubscribeForEvents");
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "unsubscribeForEvents");
    }
}
