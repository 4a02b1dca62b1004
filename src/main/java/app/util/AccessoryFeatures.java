package app.util;

import com.garnelix.circle.data.network.accessory.models.Accessory;

public class AccessoryFeatures {

    /**
     * True when the camera reports a video stream with a resolution, which the resolution setting
     * changes.
     */
    public static boolean hasResolutionSetting(Accessory accessory) {
        return accessory != null
                && accessory.configuration != null
                && accessory.configuration.getVideoStream() != null
                && accessory.configuration.getVideoStream().getVideoResolution() != null;
    }
}
