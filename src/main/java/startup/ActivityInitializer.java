package startup;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import app.util.AppUtils;

/**
 * Sets up the first screen before its layout is inflated: phones are held in portrait, tablets
 * follow the sensor.
 */
public class ActivityInitializer {

    public void initialize(Activity activity) {
        activity.setRequestedOrientation(AppUtils.isTablet(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
