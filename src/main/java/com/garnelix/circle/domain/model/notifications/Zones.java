/*
 * Gson-mapped list of Zone entries under "zones", backing the base helpers. getCollection creates
 * an empty list whenever the field is null, so callers never receive null.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Zones extends AbstractNotificationFilterList<Zone> {

    @Expose
    @SerializedName("zones")
    private List<Zone> zones;

    /**
     * Same literal as the serializer's outside-of-zones marker id.
     */
    private static final String OUT_ZONES_ZONE_ID = "zR";


    public static String getOutZonesZoneId() {
        return OUT_ZONES_ZONE_ID;
    }

    public Zones() {
        super();
        zones = new ArrayList<>();
    }

    @Override
    protected List<Zone> getCollection() {
        if (this.zones == null) {
            this.zones = new ArrayList<>();
        }
        return this.zones;
    }

    Zones(Zones zones) {
        this.zones = new ArrayList<>(zones.getCollection());
    }
}
