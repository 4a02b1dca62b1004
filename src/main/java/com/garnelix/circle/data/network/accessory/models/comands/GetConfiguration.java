/*
 * Command body with type "getConfiguration" and no other fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

public class GetConfiguration extends AccessoryCommand {
    public GetConfiguration() {
        type = "getConfiguration";
    }
}
