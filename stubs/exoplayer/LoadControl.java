/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the buffering policy handed to the sample sources. The stand-in fetches no media segments, so
 * there is nothing for it to decide.
 */
package exoplayer;

public interface LoadControl {
}
