/*
 * Base for command request bodies: each subclass sets the "type" string in its constructor and may
 * add its own fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

abstract public class AccessoryCommand {

    @Expose
    @SerializedName("type")
    public String type;

}
