/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the video renderer takes its output Surface (message 1) and draws nothing on it; its size is
 * the one the source's format gives.
 */
package exoplayer;

import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    private Surface surface;

    /** The scaling mode only matters to a real decoder. */
    public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode) {
        super(source);
    }

    @Override
    protected void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        }
    }

    public int getVideoWidth() {
        MediaFormat format = source.getFormat();
        return format == null ? -1 : format.width;
    }

    public int getVideoHeight() {
        MediaFormat format = source.getFormat();
        return format == null ? -1 : format.height;
    }
}
