/*
 * Carries a segment count read from the totalSegments JSON field.
 */
package com.garnelix.circle.data.network.mediamap.model;

import json.JsonField;

public class MediaInfo {

    @JsonField("totalSegments")
    public int totalSegments;

}
