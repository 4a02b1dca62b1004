/*
 * Base for fragments that take player events: every callback is an empty hook to override, and
 * canSeek, isLive and isMuted return false unless a subclass overrides them.
 */
package app.battery;

import android.view.MotionEvent;

import app.base.BaseFragment;
import com.garnelix.circle.video.player.KryptoVideoPlayer;

import c0.d_2;

import java.util.List;

public abstract class VideoPlayerListenerFragment extends BaseFragment{

    public boolean canSeek() {
        return false;
    }

    public boolean isLive() {
        return false;
    }


    public void onControlsVisibilityChanged(boolean show) {
    }

    public void onPlaybackStarted() {
    }


    public boolean isMuted() {
        return false;
    }

    public void onMuteChanged(boolean mute) {
    }

    /**
     * Class.getCanonicalName returns null for anonymous and local classes, so such subclasses get
     * a null tag.
     */
    public String getLogTag() {
       return getClass().getCanonicalName();
    }

    public void onProgressChanged(int progress) {
    }

    public void onBuffering(boolean isBuffering) {
    }

    public void onPlayingChanged(boolean isPlaying) {
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    public void onPlayerTouch(MotionEvent event) {
    }

    public void onCoordinatesChanged(final double latitude, final double longitude) {
    }

    public void onPlayerStateChanged(KryptoVideoPlayer.PlayerState newState) {
    }

    public void onTagsUpdated(List<d_2<String, String>> deltaList, boolean isLive) {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onEnabledChanged(boolean enabled) {
    }
}
