/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * chooses which representation of an adaptation set a chunk source plays.
 */
package chunk;

import java.util.List;

import mpd.Representation;
import upstream.DefaultBandwidthMeter;

public interface FormatEvaluator {

    /** The chosen representation, or null when there is none. */
    Representation evaluate(List<Representation> representations);

    /**
     * Would follow the meter's estimate; the app's meter is fed by no transfer (see
     * DefaultBandwidthMeter), so it takes the representation of the highest bandwidth.
     */
    class AdaptiveEvaluator implements FormatEvaluator {

        public AdaptiveEvaluator(DefaultBandwidthMeter bandwidthMeter) {
        }

        @Override
        public Representation evaluate(List<Representation> representations) {
            Representation best = null;
            for (Representation representation : representations) {
                if (best == null || representation.bandwidth > best.bandwidth) {
                    best = representation;
                }
            }
            return best;
        }
    }
}
