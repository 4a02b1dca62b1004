/*
 * Gson model carrying only the country code, under "countryCode", for onboarding.
 */
package com.garnelix.circle.data.network.accessory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnBoardingLocationInfo {
    @Expose
    @SerializedName("countryCode")
    public String countryCode;
}
