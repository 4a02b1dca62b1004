/*
 * Builds the request body that carries an accessory ordering: the ids of the given accessories, in
 * list order, serialised by Gson under the "sortOrder" key.
 */
package com.garnelix.circle.data.network.accessory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AccessoriesOrder {
    @Expose
    @SerializedName("sortOrder")
    public List<String> orderedAccessoriesIds = new ArrayList<>();

    public AccessoriesOrder(List<Accessory> accessories) {
        for (Accessory accessory:accessories) {
            orderedAccessoriesIds.add(accessory.accessoryId);
        }
    }
}
