/*
 * Gson-mapped pair of a tag and a name, read from the customSegments list of a summary.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomSegment {
    @SerializedName("tag")
    @Expose
    public String tag;

    @SerializedName("name")
    @Expose
    public String name;
}
