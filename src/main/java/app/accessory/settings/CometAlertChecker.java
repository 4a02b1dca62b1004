/*
 * Answers true only for Comet accessories, and for those only when PIR wake-up is off or the
 * firmware supports field-of-view changes.
 */
package app.accessory.settings;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.util.FirmwareVersionChecker;

public class CometAlertChecker {
    public boolean isCometAlertEnabled(Accessory accessory) {
        return accessory.isComet() && (!accessory.isPirWakeUp() || FirmwareVersionChecker.supportsFovChange(accessory));
    }
}
