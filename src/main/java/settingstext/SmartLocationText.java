/*
 * Maps smart-location settings outcomes to string resource ids; every method returns an id for the
 * caller to resolve, not text.
 */
package settingstext;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.PutRulesResult;

public class SmartLocationText {
    public int deviceNameErrorMessage() {
        return R.string.settings_device_name_error_msg;
    }

    public int smartLocationChangeMessage() {
        return R.string.settings_smart_location_change_device_name_msg;
    }

    /**
     * true picks the enable-failure message, false the disable-failure one.
     */
    public int enableErrorMessage(boolean enable) {
        return enable ? R.string.settings_smart_location_enable_error_msg : R.string.settings_smart_location_disable_error_msg;
    }

    public int rulesErrorMessage(PutRulesResult.RulesType rulesType) {
        // A null type, or any type the switch doesn't list, falls through to the general error
        // message below.
        if (rulesType != null) {
            switch (rulesType) {
                case NOTIFICATIONS: {
                    return R.string.settings_smart_location_autonotifications_error_msg;
                }
                case CAMERA_ON_OF: {
                    return R.string.settings_smart_location_autocamera_onoff_error_msg;
                }
                case RECORDING_ON_OFF: {
                    return R.string.settings_smart_location_autorecording_onoff_error_msg;
                }
            }
        }
        return R.string.settings_smart_location_general_error_msg;
    }

    public int trackingTitle() {
        return R.string.settings_smart_location_tracking_title;
    }
}
