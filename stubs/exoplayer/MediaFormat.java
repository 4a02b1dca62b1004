/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the format of a track: its MIME type, length and, for video, size.
 */
package exoplayer;

public class MediaFormat {

    /** A negative duration marks a track of unknown length that follows the others. */
    public final String mimeType;
    public final long durationUs;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, long durationUs, int width, int height) {
        this.mimeType = mimeType;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
    }

    public static MediaFormat createTextFormat(String mimeType, long durationUs) {
        return new MediaFormat(mimeType, durationUs, -1, -1);
    }
}
