/*
 * Sends a setParameters request to the fwstatemachine module carrying an accessory id, and
 * succeeds only when the camera's reply echoes that same id. execute serializes a
 * SetAccessoryRequest with the inherited converter and writes it over the camera GATT link.
 * processResponse classifies each reply with validateResponse: it resends on RETRY_REQUIRED,
 * reports an error on COMMAND_FAILED, and compares ids on COMMAND_OK.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import b7.c_2;

import ke.a_2;

class SetAccessoryIdCommand extends RequestCommand {
    private static final String TAG = "SetAccessoryIdCommand";

    private String mAccessoryId;

    public SetAccessoryIdCommand(String accessoryId, BleCameraPeripheral.CameraGatt cameraGatt) {
        // Uses a 10-second timeout and passes no result callback to the base command.
        super(cameraGatt, 10, null);
        this.mAccessoryId = accessoryId;
    }

    @Override
    public void execute() {
        SetAccessoryRequest request = new SetAccessoryRequest(mAccessoryId);
        final String json = mConverter.t(request);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        switch (validateResponse(response, "setParameters")) {
            case COMMAND_OK:
                SetAccessoryResponse reply = mConverter.k(response, SetAccessoryResponse.class);
                // TextUtils.equals counts two nulls as equal. A reply with a different id is only
                // logged, and the command stays pending, so a reply to an earlier request cannot
                // complete this one.
                if (!TextUtils.equals(reply.accessoryId, mAccessoryId)) {
                    a_2.e(getClass().getSimpleName()).c("Got response to old set accessory request, ignoring");
                } else notifySuccess();
                break;
            case RETRY_REQUIRED:
                // Resends the identical request; validateResponse in the base class decides when a
                // retry is needed.
                execute();
                break;
            case COMMAND_FAILED:
                notifyError("Set accessory id request failed.");
                break;
        }
    }

    class SetAccessoryResponse extends BaseResponse {
        @b7.a_2
        @c_2("accessoryId")
        private String accessoryId;

    }

    private static class SetAccessoryRequest {
        @b7.a_2
        @c_2("module")
        private String module = "fwstatemachine";

        @b7.a_2
        @c_2("name")
        private String name = "setParameters";

        @b7.a_2
        @c_2("accessoryId")
        private String accessoryId;

        public SetAccessoryRequest(String id) {
            this.accessoryId = id;
        }
    }
}
