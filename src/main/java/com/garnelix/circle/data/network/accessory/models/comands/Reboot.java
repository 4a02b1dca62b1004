/*
 * Command body with type "reboot" and no other fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

public class Reboot extends AccessoryCommand {
    public Reboot() {
        type = "reboot";
    }
}
