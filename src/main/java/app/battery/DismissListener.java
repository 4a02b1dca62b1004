/*
 * Single-method callback; VideoPlayerFragment calls onDismissed from its player listener when one
 * is set.
 */
package app.battery;

public interface DismissListener {

    void onDismissed();

}
