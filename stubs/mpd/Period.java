/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * a DASH period.
 */
package mpd;

import java.util.List;

public class Period {

    public final long durationMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(long durationMs, List<AdaptationSet> adaptationSets) {
        this.durationMs = durationMs;
        this.adaptationSets = adaptationSets;
    }

    /** The index of the first adaptation set of the type (AdaptationSet.TYPE_*), or -1. */
    public int getAdaptationSetIndex(int type) {
        for (int i = 0; i < adaptationSets.size(); i++) {
            if (adaptationSets.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }
}
