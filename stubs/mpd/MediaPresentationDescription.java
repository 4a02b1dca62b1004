/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * a parsed DASH manifest (MPD).
 */
package mpd;

import java.util.List;

public class MediaPresentationDescription {

    /** Negative when the manifest gives no length. */
    public final long durationMs;
    public final List<Period> periods;

    public MediaPresentationDescription(long durationMs, List<Period> periods) {
        this.durationMs = durationMs;
        this.periods = periods;
    }
}
