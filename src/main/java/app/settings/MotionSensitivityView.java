package app.settings;

import com.garnelix.circle.data.network.accessory.models.Accessory;

/**
 * A screen showing a camera's motion sensitivity and, on PIR cameras, its test mode switch.
 */
public interface MotionSensitivityView {
    void bindAccessory(Accessory accessory);

    void refresh();

    void setTestModeState(boolean isBlocked, boolean isSpinnerEnabled);

    void setPirContentVisible(boolean isVisible);
}
