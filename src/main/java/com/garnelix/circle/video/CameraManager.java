/*
 * Holds a root certificate and client version and passes them to the native middleware library.
 * startNative logs a false result from nativeStart and turns it into a KryptoNativeException.
 */
package com.garnelix.circle.video;

import ke.a_2;

public class CameraManager {
    private static final String TAG = "CameraManager";
    // Loads the native 'middleware' library when the class is initialized.
    static {
        System.loadLibrary("middleware");
    }

    private String mRootCert;

    private final String mClientVersion;

    public CameraManager(String rootCert, String clientVersion) {
        this.mRootCert = rootCert;
        this.mClientVersion = clientVersion;
    }

    /**
     * Implemented in the middleware library loaded above, and returns false when the native side
     * fails to start.
     */
    private native boolean nativeStart(String rootCert, String clientVersion);

    public native void nativeStop();

    public void startNative() throws CameraControl.KryptoNativeException {
        if (!nativeStart(mRootCert, mClientVersion)) {
            a_2.e(getClass().getSimpleName())
                .c("Native code failed to start");
            throw new CameraControl.KryptoNativeException("Native code failed to start");
        }
    }
}
