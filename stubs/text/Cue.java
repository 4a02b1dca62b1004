/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * one subtitle cue: its text and the time it is shown.
 */
package text;

public class Cue {

    public final CharSequence text;
    public final long startTimeUs;
    public final long endTimeUs;

    public Cue(CharSequence text, long startTimeUs, long endTimeUs) {
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
