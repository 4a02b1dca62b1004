/*
 * Maps a detected camera to display resources. The name string and type icon come from the
 * peripheral's mount type, and the signal icon from its normalized RSSI. Each getter reads the
 * peripheral again, so the result follows the current state of the wrapped DetectedCamera.
 */
package app.setup;

import com.garnelix.circle.R;

public class CameraStatusResources {

    private SelectCameraFragment.DetectedCamera source;

    public CameraStatusResources(SelectCameraFragment.DetectedCamera source) {
        this.source = source;
    }

    /**
     * Get the name of the camera
     * @return we'll return a resource id for the camera name
     */
    public int getCameraNameRes() {
        // Any mount type other than WiredMount and BatteryMount keeps this default name.
        int name = R.string.setup_multiple_cameras_circle_name;

        switch (source.getPeripheral().getMountType()) {

            case WiredMount:
                name = R.string.setup_multiple_cameras_circle2_direct_to_power_name;
                break;
            case BatteryMount:
                name = R.string.setup_multiple_cameras_circle2_wire_free_name;
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Get a device type icon
     */
    public int getCameraIcon() {
        // Default icon, kept for any mount type not listed below.
        int icon = 2131231069;

        switch (source.getPeripheral().getMountType()) {
            case WiredMount:
                icon = R.drawable.ic_circle_set2_direct_to_power;
                break;
            case BatteryMount:
                icon = R.drawable.ic_circle_set2_battery;
                break;
            default:
                break;
        }
        return icon;
    }


    public int getSignalIcon() {
        int signal = R.drawable.ic_rssi_indicator0;

        // Sorts the value into five buckets: below 0.01 gives indicator0, below 0.25 gives 1,
        // below 0.5 gives 2, below 0.75 gives 3, and anything else gives 4. For example, 0.6 fails
        // the first three tests and picks indicator3. A NaN fails every comparison and lands on
        // indicator4.
        double rssi = source.getPeripheral().getRssiNormalized();
        if (rssi < 0.01) {
            signal = R.drawable.ic_rssi_indicator0;
        } else if (rssi < 0.25) {
            signal = R.drawable.ic_rssi_indicator1;
        } else if (rssi < 0.5) {
            signal = R.drawable.ic_rssi_indicator2;
        } else if (rssi < 0.75) {
            signal = R.drawable.ic_rssi_indicator3;
        } else {
            signal = R.drawable.ic_rssi_indicator4;
        }
        return signal;
    }

}
