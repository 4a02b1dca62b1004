package com.garnelix.circle.data.network.summary.models;

import annotations.Expose;
import annotations.SerializedName;

/**
 * One entry of a summary's "customSegments" list, holding a tag and a name.
 */
public class CustomSegment {
    @SerializedName("tag")
    @Expose
    public String tag;

    @SerializedName("name")
    @Expose
    public String name;
}
