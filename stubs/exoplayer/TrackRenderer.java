/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * a renderer reads one SampleSource as the player's position moves.
 */
package exoplayer;

public abstract class TrackRenderer {

    protected final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Called on the player's thread for each step at the current position. */
    protected void doSomeWork(long positionUs) {
        // Audio and video output nothing; the text renderer hands out its cues here.
    }

    /** A message sent through ExoPlayer.sendMessage; renderers that take none ignore it. */
    protected void handleMessage(int messageType, Object message) {
        // Only the video renderer takes a message (its Surface).
    }
}
