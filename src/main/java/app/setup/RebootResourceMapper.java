/*
 * Picks reboot-screen resources: one image per mount type, with a tablet power-lock image for
 * every other CircleType. The body text depends on privacy support, using the wired text when true
 * and the wire-free text otherwise.
 */
package app.setup;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

public class RebootResourceMapper {

    public int getRebootImageResId(CircleType circleType) {
        final int rebootImageResId;
        switch (circleType) {
            case WINDOW_MOUNT:
                rebootImageResId = R.drawable.remove_power_window;
                break;
            case PLUG_MOUNT:
                rebootImageResId = R.drawable.remove_power_plug;
                break;
            case BATTERY_MOUNT:
                rebootImageResId = R.drawable.remove_power_battery;
                break;
            // Reached by UNDEFINED and any type not listed above.
            default:
                rebootImageResId = R.drawable.camera_pwr_lock_tablet;
                break;
        }
        return rebootImageResId;
    }

    public int getRebootBodyResId(boolean isPrivacySupported) {
        return isPrivacySupported ? R.string.setup_camera_reboot_body_wired : R.string.setup_camera_reboot_body_wire_free;
    }
}
