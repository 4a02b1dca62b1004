/*
 * Holds the stream parameters Gson reads from a summary's dashStreamInfo object, such as
 * bandwidth, codec, frame size, duration and time scale; numeric fields stay 0 when the JSON omits
 * them.
 */
package com.garnelix.circle.data.network.summary.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashStreamInfo {
    @SerializedName("bandwidth")
    @Expose
    public int bandwidth;

    @SerializedName("videoCodec")
    @Expose
    public String videoCodec;

    /**
     * Kept as the raw JSON string; nothing here parses it into a ratio.
     */
    @SerializedName("sar")
    @Expose
    public String sar;

    @SerializedName("videoPar")
    @Expose
    public String videoPar;

    @SerializedName("videoWidth")
    @Expose
    public int videoWidth;

    @SerializedName("videoHeight")
    @Expose
    public int videoHeight;

    @SerializedName("duration")
    @Expose
    public int duration;

    @SerializedName("timeScale")
    @Expose
    public int timeScale;

    @SerializedName("videoFrameRate")
    @Expose
    public String videoFrameRate;
}
