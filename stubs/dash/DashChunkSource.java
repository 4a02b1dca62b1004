/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the chunk source of one DASH adaptation set: the representation its evaluator chooses gives the
 * format and length.
 */
package dash;

import java.util.List;

import chunk.ChunkSource;
import chunk.FormatEvaluator;
import exoplayer.MediaFormat;
import mpd.Representation;
import upstream.HttpDataSource;

public class DashChunkSource implements ChunkSource {

    private final Representation representation;

    /** The data source would fetch the segments, which the stand-in does not need. */
    public DashChunkSource(HttpDataSource dataSource, FormatEvaluator formatEvaluator, List<Representation> representations) {
        this.representation = formatEvaluator.evaluate(representations);
    }

    @Override
    public MediaFormat getFormat() {
        return representation == null ? null : representation.format;
    }

    @Override
    public long getDurationUs() {
        return representation == null || representation.periodDurationMs < 0 ? -1 : representation.periodDurationMs * 1000;
    }
}
