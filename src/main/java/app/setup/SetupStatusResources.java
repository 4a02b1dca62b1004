/*
 * Picks the turn-on screen's message and sub-message by the comet flag, and its circle image by
 * circle type.
 */
package app.setup;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

class SetupStatusResources {

    /**
     * Boxed Integer so that comet can return null for no sub-message; callers must check for null
     * before unboxing.
     */
    Integer getSubMessage(boolean comet) {
        return comet ? null :
                R.string.setup_please_turn_me_on_sub_message;
    }

    int getCircleImage(CircleType type) {
        switch (type) {
            case OLDER_GENERATION:
                return R.drawable.circle_turnon;
            case WIRED_MOUNT:
                return R.drawable.poweron;
            case WINDOW_MOUNT:
                return R.drawable.poweron_02;
            case PLUG_MOUNT:
                return R.drawable.poweron_04;
            case BATTERY_MOUNT:
                return R.drawable.poweron_battery_mount;
            // Types not listed fall back to the same image as OLDER_GENERATION.
            default:
                return R.drawable.circle_turnon;
        }
    }

    int getMessage(boolean comet) {
        return comet ? R.string.setup_attach_circle2_to_mount_message :
                R.string.setup_please_turn_me_on_message;
    }
}
