/*
 * Callback taking one id; VideoPlayerFragment passes its video id here.
 */
package app.battery;

public interface VideoSelectionListener {

    void onVideoSelected(String subscriptionId);

}
