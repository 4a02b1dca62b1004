/*
 * Points the camera's webcommunicator module at a server by sending a setParameters request built
 * from a Node's address and port. All reply handling goes to the inherited
 * validateAndProcessResponse, which matches replies against the name setParameters.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

import com.garnelix.circle.data.network.accessory.models.Node;

class SetServerCommand extends RequestCommand {

    private static final String TAG = "SetServerCommand";
    private final Node mNode;

    public SetServerCommand(Node node, BleCameraPeripheral.CameraGatt cameraGatt) {
        // Uses a 10-second timeout and no result callback.
        super(cameraGatt, 10, null);
        this.mNode = node;
    }

    @Override
    public void execute() {
        // mNode must be non-null here. Its node field becomes baseUrl in the JSON, and its port
        // becomes basePort.
        SetNodeRequest request = new SetNodeRequest(mNode.node, mNode.port);
        final String json = mConverter.t(request);
        mCameraGatt.writeRequest(json);
    }

    @Override
    public void processResponse(String response) {
        validateAndProcessResponse(response, "setParameters");
    }

    private static class SetNodeRequest {
        @a_2
        @c_2("module")
        private String module = "webcommunicator";

        @a_2
        @c_2("name")
        private String name = "setParameters";

        @a_2
        @c_2("baseUrl")
        private String baseUrl;

        @a_2
        @c_2("basePort")
        private int basePort;

        public SetNodeRequest(String baseUrl, int basePort) {
            this.baseUrl = baseUrl;
            this.basePort = basePort;
        }
    }
}
