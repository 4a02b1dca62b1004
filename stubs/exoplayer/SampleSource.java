/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * what a renderer reads from. Positions and lengths are in microseconds.
 */
package exoplayer;

import java.io.IOException;

public interface SampleSource {

    /** True once the source knows its format and length. */
    boolean prepare(long positionUs);

    /** True once all the data the source will give is at hand. */
    boolean isLoaded();

    /** The length, negative while unknown. */
    long getDurationUs();

    MediaFormat getFormat();

    /** Throws the error that stopped a load, if any. */
    void maybeThrowError() throws IOException;

    void release();
}
