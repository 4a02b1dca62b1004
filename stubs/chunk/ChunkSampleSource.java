/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * a sample source over a ChunkSource. It fetches no media segments (nothing is decoded), so once
 * the chunk source knows its format all its data counts as at hand; the load control and buffer
 * size only matter to a real loader.
 */
package chunk;

import exoplayer.LoadControl;
import exoplayer.MediaFormat;
import exoplayer.SampleSource;

public class ChunkSampleSource implements SampleSource {

    private final ChunkSource chunkSource;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    @Override
    public boolean prepare(long positionUs) {
        return chunkSource.getFormat() != null;
    }

    @Override
    public boolean isLoaded() {
        return chunkSource.getFormat() != null;
    }

    @Override
    public long getDurationUs() {
        return chunkSource.getDurationUs();
    }

    @Override
    public MediaFormat getFormat() {
        return chunkSource.getFormat();
    }

    @Override
    public void maybeThrowError() {
        // It loads nothing, so no load can fail.
    }

    @Override
    public void release() {
        // It holds no connection or buffer.
    }
}
