/*
 * Command body with type "resetToFactoryDefaults" and no other fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

public class ResetToFactoryDefaults extends AccessoryCommand {
    public ResetToFactoryDefaults() {
        type = "resetToFactoryDefaults";
    }
}
