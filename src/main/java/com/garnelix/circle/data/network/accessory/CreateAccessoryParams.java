/*
 * Holds the three values needed to register a new accessory: its MAC address, model number and
 * firmware version. They match the mac, model and version query values of createAccessory. There
 * are no setters, so the values stay as constructed.
 */
package com.garnelix.circle.data.network.accessory;

public class CreateAccessoryParams {

    private String macAddress;
    private String modelNumber;
    private String fwVersion;

    public CreateAccessoryParams(String macAddress, String modelNumber, String fwVersion) {
        this.macAddress = macAddress;
        this.modelNumber = modelNumber;
        this.fwVersion = fwVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    @Override
    public String toString() {
        // Used for logging; it prints all three values, each wrapped in quotes.
        return "CreateAccessoryParams{" +
                "macAddress='" + macAddress + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", fwVersion='" + fwVersion + '\'' +
                '}';
    }
}
