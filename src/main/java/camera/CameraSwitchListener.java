package camera;

/**
 * Implemented by the screens that can switch the shown camera (stream and camera selection).
 */
public interface CameraSwitchListener {

    void onCameraSelected(String accessoryId);

    /**
     * Opening a camera by its name in settings is the same as selecting it.
     */
    default void openCamera(String accessoryId) {
        onCameraSelected(accessoryId);
    }
}
