/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * receives the cues shown at the player's position each time they change.
 */
package text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
