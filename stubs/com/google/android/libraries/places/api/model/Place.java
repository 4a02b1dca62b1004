package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for the Places SDK's Place (the SDK is not served on Maven Central): a found place
 * with the fields the app asks for.
 */
public final class Place {
    public enum Field {
        ADDRESS,
        LAT_LNG
    }

    private final String address;
    private final LatLng latLng;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
