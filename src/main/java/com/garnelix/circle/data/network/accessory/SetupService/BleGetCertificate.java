/*
 * Checks that the camera's certificate was issued by a CA certificate embedded in the code before
 * setup goes on. execute() skips the check and reports SUCCESS when the camera does not support
 * encryption; otherwise it asks the camera for its certificate. When that read succeeds,
 * onSuccess() takes the parsed certificate from the camera and checks the validity dates of both
 * certificates. It then verifies the camera certificate's signature with the embedded key. A
 * failed read gives FAILED, while any failure during the checks gives INVALID_CERTIFICATE.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.ErrorType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import logging.Logger2;

/**
 * This state reads camera's certificate and verifies it with a local one
 * <p>
 * Possible statuses are:
 * NONE -> STARTED
 * STARTED -> SUCCESS
 * STARTED -> FAILED
 * STARTED -> INVALID_CERTIFICATE
 */
public class BleGetCertificate extends SetupServiceBaseState<BleGetCertificate.BleGetCertificateStatus> implements BleCameraPeripheral.OperationListener<String> {
    final String TAG = this.getClass().getName();
    private BleCameraPeripheral camera;

    public BleGetCertificate(SetupService.StepType stepType, BleCameraPeripheral camera, StateStatusObserver observer){
        super(stepType, observer, BleGetCertificateStatus.NONE, BleGetCertificateStatus.STARTED);
        this.camera = camera;
    }

    @Override
    protected void execute() {
        // A camera without encryption has no certificate to check, so the step passes rather than
        // fails, and only a log line records it.
        if(!camera.isEncryptionSupported()) {
            Logger2.withTag(getClass().getSimpleName()).log("The camera does not support encrypted communication.");
            statusChanged(new StateStatusWithPayload<>(BleGetCertificateStatus.SUCCESS));
        }
        else
            camera.getCertificate(this);
    }

    @Override
    public void stop(){
        super.stop();
        // Cancelling after super.stop() drops any certificate read that is still pending.
        camera.cancelOperation();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // The String result is ignored; the certificate is taken from camera.getCertificate()
            // instead. If that returns null, the next line throws and the catch reports
            // INVALID_CERTIFICATE.
            X509Certificate cert = camera.getCertificate();
            // Throws if the current time falls outside the camera certificate's validity period.
            cert.checkValidity();

            // PEM text of the trusted issuing certificate, converted to UTF-8 bytes so the
            // CertificateFactory can read it as a stream.
            InputStream is = new ByteArrayInputStream(
                    (
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIIFHjCCBAagAwIBAgIDEAAHMA0GCSqGSIb3DQEBCwUAMIGBMREwDwYDVQQKEwhM\n" +
                                    "b2dpdGVjaDENMAsGA1UECxMEcm9vdDEPMA0GA1UEBxMGTmV3YXJrMRMwEQYDVQQI\n" +
                                    "EwpDYWxpZm9ybmlhMQswCQYDVQQGEwJVUzEqMCgGA1UEAxMhTG9naSBDaXJjbGUg\n" +
                                    "Q2VydGlmaWNhdGUgQXV0aG9yaXR5MB4XDTcwMDEwMTAwMDAwMVoXDTM2MDEwMTAw\n" +
                                    "MDAwMFowajELMAkGA1UEBhMCVVMxEzARBgNVBAgTCkNhbGlmb3JuaWExETAPBgNV\n" +
                                    "BAoTCExvZ2l0ZWNoMQswCQYDVQQLEwJjYTEmMCQGA1UEAxMdQ2lyY2xlIERldmlj\n" +
                                    "ZSBJbnRlcm1lZGlhdGUgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIB\n" +
                                    "AQDSkuj8jigD3Nj9ehrJuF59VYVbn1IG3X79VWmzHT/HVLByXsbqJppHY94rEZm0\n" +
                                    "G2eB/3Ekwj4OKvCFE1N7zzwUWK05lvO7IkIcrMl4BxjJlcHusLHfXPEiu/Mk+MVh\n" +
                                    "5SDl9BcKfODS2KZZzhYYYi7818EgJieFwu5nOapeNTLxNF/9KmGTEeq60/BPtEIF\n" +
                                    "qpwcUhB7R5QMqi1oajWZkdcZcI+d0P+SNMH+PHTQ17iX/MS2JTmsljvfrV+GdAtA\n" +
                                    "8i/y2Wrlkw3ia7mw4ffenmU3cRayn7ouddSXh2lvJgH7Hqagt4m/CxqqFIxjc00/\n" +
                                    "yucefDamzg+t6x/cYKrWci5bAgMBAAGjggGzMIIBrzASBgNVHRMBAf8ECDAGAQH/\n" +
                                    "AgEAMB0GA1UdDgQWBBTVnE2IG+UEZAZw5BGscvoOBI8nzzCBrgYDVR0jBIGmMIGj\n" +
                                    "gBRW1DK0btcAzvxdWUqlS+lrbYnO/6GBh6SBhDCBgTERMA8GA1UEChMITG9naXRl\n" +
                                    "Y2gxDTALBgNVBAsTBHJvb3QxDzANBgNVBAcTBk5ld2FyazETMBEGA1UECBMKQ2Fs\n" +
                                    "aWZvcm5pYTELMAkGA1UEBhMCVVMxKjAoBgNVBAMTIUxvZ2kgQ2lyY2xlIENlcnRp\n" +
                                    "ZmljYXRlIEF1dGhvcml0eYIBATAOBgNVHQ8BAf8EBAMCAYYwOwYDVR0fBDQwMjAw\n" +
                                    "oC6gLIYqaHR0cDovL2NlcnQudmlkZW8ubG9naS5jb20vY2lyY2xlX3Jvb3QuY3Js\n" +
                                    "MEYGCCsGAQUFBwEBBDowODA2BggrBgEFBQcwAoYqaHR0cDovL2NlcnQudmlkZW8u\n" +
                                    "bG9naS5jb20vY2lyY2xlX3Jvb3QucGVtMDQGA1UdJQEB/wQqMCgGCCsGAQUFBwMJ\n" +
                                    "BggrBgEFBQcDCAYIKwYBBQUHAwIGCCsGAQUFBwMBMA0GCSqGSIb3DQEBCwUAA4IB\n" +
                                    "AQCpYYBqI4+ynblkcde9lDfxvHdQCnKnGNXavAgV3FidcL3ZFdWUmaY83+uBmQWF\n" +
                                    "KdrzdJ15/7wQLrkPwn0APnFeZZL0zoU94Pl2tzSW4Csh48ToqGJEKAMH5WZ9hBew\n" +
                                    "R0npOwGeZmMfLcS+RH+ZOnxxyA121VYoaxXohN3OBAiU2tRqUFC5yngsUsXpIWrX\n" +
                                    "rBTxA1DYtckLeh4VeGmc/4GZAfBq8kqnJYwTrG1c81fAz1kAa+ypf21A+4MmomHL\n" +
                                    "e4D0m/8srqTkW+UXSsqVYJ2scUOotAgJe1lk20z/fbWt2i+LaqdUZzbcLbmVtsWK\n" +
                                    "yLUN6P5vGyU8UD0l0oIPdSdg\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes(StandardCharsets.UTF_8));

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // generateCertificate() parses the PEM block; the cast holds because the factory was
            // created for X.509.
            X509Certificate trustedCert = (X509Certificate) cf.generateCertificate(is);
            // The embedded certificate must also be within its own validity period. Once it is
            // outside that period, every camera fails this step.
            trustedCert.checkValidity();

            // Throws unless the camera certificate was signed with the embedded certificate's key.
            // Only this single signature is checked, not a longer chain.
            cert.verify(trustedCert.getPublicKey());

            statusChanged(new StateStatusWithPayload<>(BleGetCertificateStatus.SUCCESS));
        }catch (Exception e){
            e.printStackTrace();

            // Every exception above, whether from parsing, dates, a wrong signature or a null
            // certificate, ends as INVALID_CERTIFICATE with a null payload. FAILED is kept for a
            // certificate read that did not complete.
            statusChanged(
                    new StateStatusWithPayload<BleGetCertificateStatus>(BleGetCertificateStatus.INVALID_CERTIFICATE).setPayload(null));
        }

    }

    @Override
    public void onFailure(ErrorType error, String operation) {
        statusChanged(new StateStatusWithPayload<>(BleGetCertificateStatus.FAILED));
    }

    public enum BleGetCertificateStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAILED,
        INVALID_CERTIFICATE
    }
}
