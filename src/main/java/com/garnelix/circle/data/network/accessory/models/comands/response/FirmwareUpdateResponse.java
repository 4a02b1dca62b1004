package com.garnelix.circle.data.network.accessory.models.comands.response;

import b7.ApiName;

/**
 * Carries one accessory's firmware update progress.
 */
public class FirmwareUpdateResponse {
    /**
     * accessoryID of the accessory that is being updated
     */
    @ApiName("accessoryId")
    public String accessory_Id;

    /**
     * Firmware update progress
     */
    public int progress;
}
