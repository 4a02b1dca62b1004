/*
 * Carries the single locationOptIn flag, tagged with its key name.
 */
package com.garnelix.circle.data.network.location.model;

import b7.PushRegistrar;
import b7.SerializedKey;

public class LocationOptInParameters {

    @PushRegistrar
    @SerializedKey("locationOptIn")
    public boolean locationOptIn;

}
