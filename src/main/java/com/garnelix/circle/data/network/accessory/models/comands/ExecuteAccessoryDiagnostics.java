/*
 * Command body with type "getDiagnostics" and no other fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

public class ExecuteAccessoryDiagnostics extends AccessoryCommand {
    public ExecuteAccessoryDiagnostics() {
        type = "getDiagnostics";
    }
}
