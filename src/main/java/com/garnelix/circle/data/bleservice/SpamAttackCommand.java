/*
 * Sends a spamAttack request with a duration in milliseconds to the camera's bluetoothd module.
 * The inherited validateAndProcessResponse handles the reply by matching the name spamAttack.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

class SpamAttackCommand extends RequestCommand {

    /**
     * Unlike the constant tags in the other commands, this tag is resolved for each instance from
     * the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    private int _ms;

    public SpamAttackCommand(BleCameraPeripheral.CameraGatt cameraGatt, int ms) {
        // Uses a 10-second timeout and no result callback.
        super(cameraGatt, 10, null);
        this._ms = ms;
    }

    @Override
    public void execute() {
        final SpamAttackRequest cmdRequest = new SpamAttackRequest(_ms);
        String json = mConverter.t(cmdRequest);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "spamAttack");
    }

    private static class SpamAttackRequest {

        @a_2
        @c_2("module")
        private String module = "bluetoothd";

        @a_2
        @c_2("name")
        private String name = "spamAttack";

        /**
         * Holds the constructor's ms argument unchanged.
         */
        @a_2
        @c_2("timeMS")
        private int timeMS;

        public SpamAttackRequest(int ms) {
            this.timeMS = ms;
        }
    }
}
