/*
 * Gson model naming which entity kinds a time segment covers; the enum constants are lower-case
 * because Gson writes and reads them by their exact names.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntityDescription {
    @SerializedName("entities")
    @Expose
    public List<EntityType> entities;

    public enum EntityType {
        human, pet, object, all
    }
}
