/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * what a ChunkSampleSource reads: the track's format and length.
 */
package chunk;

import exoplayer.MediaFormat;

public interface ChunkSource {

    MediaFormat getFormat();

    /** The length, negative while unknown. */
    long getDurationUs();
}
