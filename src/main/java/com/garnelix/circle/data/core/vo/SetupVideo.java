/*
 * Maps each kind of setup video to a string resource holding a full watch URL, and converts
 * between that URL and a bare video id.
 */
package com.garnelix.circle.data.core.vo;

import android.content.Context;

import com.garnelix.circle.R;

public enum SetupVideo {
    WIRED(R.string.setup_videos_wired_url),
    WIRE_FREE(R.string.setup_videos_wire_free_url),
    WINDOW(R.string.setup_videos_window_mount_url),
    RECHARGEABLE_BATTERY(R.string.setup_videos_rechargeable_battery_url),
    PLUG(R.string.setup_videos_plug_mount_url),
    WEATHERPROOF_EXT(R.string.setup_videos_weatherproof_ext_url);


    int urlRes;
    final private static String URL_PREFIX = "https://youtube.com/watch?v=";

    SetupVideo(int urlRes) {
        this.urlRes = urlRes;
    }

    /**
     * Drops as many leading characters as URL_PREFIX has, without checking that they match. The
     * prefix followed by abc gives abc, and a string shorter than the prefix makes substring
     * throw.
     */
    public String getId(Context context) {
        return context.getString(urlRes).substring(URL_PREFIX.length());
    }

    public static String getUrl(String videoId) {
        return URL_PREFIX + videoId;
    }


}
