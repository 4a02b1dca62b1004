/*
 * Requests the pubCertificateDer parameter with a getParameters request and reports its string
 * value as the success payload. A busy-type reply re-sends the request.
 */
package com.garnelix.circle.data.bleservice;

class GetCertificateCommand extends RequestCommand {

    final private static int COMMAND_TIMEOUT_SEC = 60;

    public GetCertificateCommand(BleCameraPeripheral.CameraGatt gatt) {
        super(gatt, COMMAND_TIMEOUT_SEC, null);
    }

    protected void execute() {
        GetParametersRequest request = new GetParametersRequest("pubCertificateDer");
        String message = mConverter.toJson(request);
        mCameraGatt.writeRequest(message);
    }


    protected void processResponse(String s) {
        // The reply must carry the name getParameters, which matches the request name set by
        // GetParametersRequest.
        ResponseValidation validation = validateResponse(s, "getParameters");
        switch (validation){
            case COMMAND_OK:
                GetParametersResponse commandResponse = mConverter.fromJson(s, GetParametersResponse.class);

                if (commandResponse == null) {
                    // A reply that parses to null ends with the same error as a missing value.
                    notifyError("Failed to get certificate");
                } else {
                    String certificateDer = commandResponse.getParam("pubCertificateDer");
                    // getParam returns an empty string for a missing key, so this single check
                    // fails both a missing and an empty certificate.
                    if (certificateDer != null && !certificateDer.isEmpty()) {
                        notifySuccess(certificateDer);
                    } else {
                        notifyError("Failed to get certificate");
                    }
                }
                break;

            case RETRY_REQUIRED:
                execute();
                break;

            case COMMAND_FAILED:
                notifyError("Failed to get public certificate");
                break;
        }
    }
}
