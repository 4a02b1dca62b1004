/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * one encoding in a DASH adaptation set.
 */
package mpd;

import exoplayer.MediaFormat;

public class Representation {

    public final MediaFormat format;
    public final int bandwidth;
    /** The length of the period it belongs to, negative when the manifest gives none. */
    public final long periodDurationMs;

    public Representation(MediaFormat format, int bandwidth, long periodDurationMs) {
        this.format = format;
        this.bandwidth = bandwidth;
        this.periodDurationMs = periodDurationMs;
    }
}
