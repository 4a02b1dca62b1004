/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the app's data sources report no transfers to a meter, so it never has an estimate and
 * FormatEvaluator.AdaptiveEvaluator chooses without one.
 */
package upstream;

public class DefaultBandwidthMeter {
}
