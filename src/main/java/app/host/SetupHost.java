package app.host;

/**
 * The activity that hosts the setup screens. Error screens call it when the user confirms them.
 */
public interface SetupHost {

    /**
     * The user has read that this phone cannot do Bluetooth LE setup.
     */
    void onBleNotSupportedConfirmed();

    /**
     * The user has reset the camera by hand and it is ready to be searched for again.
     */
    void onCameraResetReady();

    /**
     * Closes setup.
     */
    void finishActivity();
}
