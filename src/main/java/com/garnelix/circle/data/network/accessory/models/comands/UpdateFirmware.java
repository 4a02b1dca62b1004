/*
 * Command body with type "updateFirmware" that also sends the id of the firmware to install under
 * "firmwareId".
 */
package com.garnelix.circle.data.network.accessory.models.comands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFirmware extends AccessoryCommand {
    @Expose
    @SerializedName("firmwareId")
    public String firmwareId;

    /**
     * The id is stored exactly as given; a null id passes through unchecked.
     */
    public UpdateFirmware(String firmwareId) {
        type = "updateFirmware";
        this.firmwareId = firmwareId;
    }
}
