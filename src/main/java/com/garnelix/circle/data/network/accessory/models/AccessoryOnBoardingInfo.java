/*
 * Gson body that pairs MAC details under "mac" with a location, holding a country code, under
 * "location".
 */
package com.garnelix.circle.data.network.accessory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessoryOnBoardingInfo {
    @Expose
    @SerializedName("mac")
    public AccessoryMacInfo mac;

    @Expose
    @SerializedName("location")
    public OnBoardingLocationInfo locationInfo;
}
