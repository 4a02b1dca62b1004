/*
 * Turns key codes delivered through the shared TimelineState into playback actions: showing or
 * hiding the play, pause and seek controls, skipping progress, and restyling the seek bar. The
 * fragment registers as an observer in onCreateView and unregisters in onDestroyView, so it
 * receives update calls only between those two points. Player state changes arrive separately
 * through onPlayerStateChanged and set the paused flag, which update and skipProgress later read
 * to choose between playing and pausing. Seeks and play requests go out through the listener set
 * by newInstance.
 */
package com.garnelix.circle.presentation.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.battery.VideoPlayerListenerFragment;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.timeline.TimelineState;
import com.garnelix.circle.video.player.KryptoVideoPlayer;

import java.util.Observable;
import java.util.Observer;

public class PlaybackControlsSeekFragment extends PlaybackControlsFragment implements Observer {

    private SeekBar playbackProgress;

    /**
     * Sets the listener directly on the new instance before any view exists, so it is already in
     * place when the key handlers call onSeek or onPlayRequested.
     */
    public static VideoPlayerListenerFragment newInstance(PlaybackListener listener) {
        PlaybackControlsFragment fragment = new PlaybackControlsSeekFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * With isPlay true and the overlay not shown, it seeks to 1.0 and asks for playback; on the
     * scale skipProgress uses, 1.0 matches progress 1000. Every other case hides the seek
     * indicator, both buttons and the overlay, then fires the overlay's click handler. Nothing
     * happens until both views exist.
     */
    private void hideControls(boolean isPlay) {
        if (seekIndicator == null || controlsOverlay == null) {
            return;
        }

        if (isPlay && !controlsOverlay.isShown()) {
            listener.onSeek(1.0);
            listener.onPlayRequested();
        } else {
            seekIndicator.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            controlsOverlay.setVisibility(View.INVISIBLE);
            controlsOverlay.performClick();
        }
    }

    /**
     * Moves the progress bar 50 units in either direction and reports the new position to the
     * listener divided by 1000. For example, progress 400 forward becomes 450, and onSeek receives
     * 0.45.
     */
    private void skipProgress(boolean forward) {
        if (seekIndicator == null || controlsOverlay == null) {
            return;
        }

        // A skip made while paused clears the paused flag and hides the overlay before the
        // direction indicator is shown.
        if (paused) {
            paused = false;
            controlsOverlay.setVisibility(View.INVISIBLE);
        }

        // forward / rewind indicator
        if (forward) {
            seekIndicator.setImageDrawable(getResources().getDrawable(2131230986));
        } else {
            seekIndicator.setImageDrawable(getResources().getDrawable(2131231056));
        }
        if (controlsOverlay.isShown()) {
            controlsOverlay.setVisibility(View.INVISIBLE);
        }
        // The indicator stays hidden only for a forward skip while the play button is visible; a
        // rewind always shows it.
        if (!playButton.isShown() || !forward) {
            seekIndicator.setVisibility(View.VISIBLE);
        }

        int step = 50;
        if (!forward) {
            step = -50;
        }
        int newProgress = progressBar.getProgress() + step;
        progressBar.setProgress(newProgress);

        if (listener != null) {
            // The cast to double happens before the division, so 450 gives 0.45 instead of an
            // integer 0.
            listener.onSeek((double) newProgress / 1000);
        }
    }

    @Override
    public void onPlayerStateChanged(KryptoVideoPlayer.PlayerState state) {
        // Every listed state except Buffering calls onPlayingChanged(true). Only Playing, Paused
        // and Ended change the paused flag here.
        switch (state) {
            case Error:
            case ErrorNotFound:
                onPlayingChanged(true);
                break;
            case Playing:
                onPlayingChanged(true);
                paused = false;
                seekIndicator.setVisibility(View.INVISIBLE);
                break;
            case Paused:
                onPlayingChanged(true);
                paused = true;
                break;
            case Ended:
                onPlayingChanged(true);
                // The play button is shown only when Ended arrives while not paused. Setting
                // paused then keeps a repeated Ended from showing it again.
                if (!paused) {
                    playButton.setVisibility(View.VISIBLE);
                    paused = true;
                }
                seekIndicator.setVisibility(View.INVISIBLE);
                break;
            case Buffering:
                playButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns without change when the seek bar is missing or not currently shown; isShown also
     * requires every ancestor to be visible. A hidden bar therefore keeps its old style until a
     * later call made while it is shown.
     */
    public void updateSeekBarStyle(boolean isTV) {
        if (playbackProgress == null || !playbackProgress.isShown()) {
            return;
        }

        if (isTV) {
            playbackProgress.setAlpha(1f);
            playbackProgress.setThumb(getResources().getDrawable(R.drawable.krypto_media_seekbar_dot_tv));
        } else {
            playbackProgress.setAlpha(0.5f);
            playbackProgress.setThumb(getResources().getDrawable(R.drawable.krypto_media_seekbar_dot));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        playbackProgress = (SeekBar) rootView.findViewById(R.id.playback_progress);

        // This call is paired with deleteObserver in onDestroyView. Without that pairing, the
        // shared TimelineState would keep this fragment and call update after its views are gone.
        TimelineState.getInstance().addObserver(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TimelineState.getInstance().deleteObserver(this);
    }


    //Observable callback
    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes the only Observable this fragment is registered with is TimelineState,
        // as done in onCreateView. The position value is matched against Android key codes.
        TimelineState state = (TimelineState) observable;
        int gesture = state.getPosition();
        int windowStart = state.getWindowStart();
        int windowEnd = state.getWindowEnd();
        boolean isLive = state.isLive();

        // Most cases do nothing when windowStart equals windowEnd - 1, for example start 5 and end
        // 6. The up, down, next and previous keys run regardless, and left and right are also
        // ignored while live.
        switch (gesture) {
            case 127:  // KEYCODE_MEDIA_PAUSE
                if (windowStart != windowEnd - 1) {
                    hideControls(false);
                }
                break;

            case 86:  // KEYCODE_MEDIA_STOP
                if (windowStart != windowEnd - 1) {
                    hideControls(true);
                }
                break;

            case 66:  // KEYCODE_ENTER
            case 23:  // DPAD_CENTER
                if (windowStart != windowEnd - 1) {
                    // A non-live timeline gets the full-opacity TV thumb, and a live one gets the
                    // half-transparent thumb.
                    updateSeekBarStyle(!isLive);
                }
                break;

            case 126:  // KEYCODE_MEDIA_PLAY
                if (windowStart != windowEnd - 1) {
                    // Plays when paused and pauses otherwise, then hides both buttons and the
                    // overlay either way. The paused flag is cleared here only on the play path.
                    if (paused) {
                        playButton.performClick();
                        paused = false;
                    } else {
                        pauseButton.performClick();
                    }

                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    controlsOverlay.setVisibility(View.INVISIBLE);
                }
                break;

            case 85:  // KEYCODE_MEDIA_PLAY_PAUSE
                if (windowStart != windowEnd - 1) {
                    // The choice depends on what is on screen: a visible play button means resume,
                    // a visible overlay means pause and hide it, and otherwise the overlay is
                    // brought up through its click handler and made visible.
                    if (playButton.isShown()) {
                        playButton.performClick();
                        paused = false;
                    } else if (controlsOverlay.isShown()) {
                        pauseButton.performClick();
                        controlsOverlay.setVisibility(View.INVISIBLE);
                    } else {
                        seekIndicator.setVisibility(View.INVISIBLE);
                        controlsOverlay.performClick();
                        controlsOverlay.setVisibility(View.VISIBLE);
                    }

                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                }
                break;

            case 89:  // KEYCODE_MEDIA_REWIND
                if (windowStart != windowEnd - 1) {
                    skipProgress(false);
                }
                break;

            case 90:  // KEYCODE_MEDIA_FAST_FORWARD
                if (windowStart != windowEnd - 1) {
                    skipProgress(true);
                }
                break;

            case 19:  // DPAD_UP
            case 20:  // DPAD_DOWN
            case 87:  // KEYCODE_MEDIA_NEXT
            case 88:  // KEYCODE_MEDIA_PREVIOUS
                // These keys mark playback as paused and hide the overlay without calling the
                // player. A live timeline also drops back to the non-TV seek bar style.
                paused = true;
                controlsOverlay.setVisibility(View.INVISIBLE);
                if (isLive) {
                    updateSeekBarStyle(false);
                }
                break;

            case 21: // dpad left
                if (!isLive && windowStart != windowEnd - 1) {
                    skipProgress(false);
                }
                break;

            case 22: // dpad right
                if (!isLive && windowStart != windowEnd - 1) {
                    skipProgress(true);
                }
                break;
            default:
                break;
        }
    }
}
