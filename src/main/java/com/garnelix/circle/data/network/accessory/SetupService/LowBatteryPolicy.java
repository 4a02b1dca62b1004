package com.garnelix.circle.data.network.accessory.SetupService;

import app.util.FirmwareVersionChecker;

/**
 * Class handles different low battery level thresholds, depending on firmware version:
 * for cameras matched by FW_VERSION_OUTDATED_V1 the low battery level on setup steps is set to 41(%)
 */
public class LowBatteryPolicy {
    private static final int LOW_BATTERY_BOTTOM_EDGE_OUTDATED_V1 = 41;
    private static final int LOW_BATTERY_BOTTOM_EDGE_DEFAULT = 21;
    private static final String FW_VERSION_OUTDATED_V1 = "5.2.98";

    /**
     * Check if battery low
     * @param level      current battery level
     * @param fwVersion  camera firmware version
     * @return true if battery low
     */
    public boolean isLow(Integer level, String fwVersion) {
        // A missing level or firmware version is treated as low, so unknown batteries never pass.
        if (level == null || fwVersion == null)
            return true;
        // For example, level 30 is low on firmware matched here (30 < 41) but not otherwise (30 >=
        // 21); 41 and 21 themselves are not low.
        if (FirmwareVersionChecker.isVersionCompatible(fwVersion, FW_VERSION_OUTDATED_V1))
            return level < LOW_BATTERY_BOTTOM_EDGE_OUTDATED_V1;
        return level < LOW_BATTERY_BOTTOM_EDGE_DEFAULT;
    }

}
