package com.garnelix.circle.presentation.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.battery.VideoPlayerListenerFragment;

import com.garnelix.circle.R;
import com.garnelix.circle.video.player.KryptoVideoPlayer;

/**
 * Overlay for recorded clips: play and pause buttons, a progress bar that follows the player, and
 * a download button. Tapping the video toggles the controls.
 */
public class PlaybackControlsFragment extends VideoPlayerListenerFragment {

    public interface PlaybackListener {
        void onPlayRequested();

        void onPauseRequested();

        /**
         * @param position fraction of the clip, 0 to 1
         */
        void onSeek(double position);

        void onDownloadClicked(View view);
    }

    protected PlaybackListener listener;
    protected View controlsOverlay;
    protected View playButton;
    protected View pauseButton;
    protected ImageView seekIndicator;
    protected ProgressBar progressBar;
    protected boolean paused;

    public static VideoPlayerListenerFragment newInstance(PlaybackListener listener) {
        PlaybackControlsFragment fragment = new PlaybackControlsFragment();
        fragment.listener = listener;
        return fragment;
    }

    public static boolean isPlaybackControlsShown(View parent) {
        View controls = parent.findViewById(R.id.playbackControls);
        return controls != null && controls.isShown();
    }

    public static View getDownloadAnchor(View parent) {
        return parent.findViewById(R.id.btnDownload);
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_controls, container, false);
        controlsOverlay = view.findViewById(R.id.controlsOverlay);
        playButton = view.findViewById(R.id.btnPlay);
        pauseButton = view.findViewById(R.id.btnPause);
        seekIndicator = (ImageView) view.findViewById(R.id.seekIndicator);
        progressBar = (ProgressBar) view.findViewById(R.id.playback_progress);
        progressBar.setMax(1000);

        playButton.setOnClickListener(v -> {
            paused = false;
            playButton.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onPlayRequested();
            }
        });
        pauseButton.setOnClickListener(v -> {
            paused = true;
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onPauseRequested();
            }
        });
        // A tap on the video shows the button that fits the current state, or hides the controls.
        controlsOverlay.setOnClickListener(v -> {
            boolean show = !pauseButton.isShown() && !playButton.isShown();
            pauseButton.setVisibility(show && !paused ? View.VISIBLE : View.INVISIBLE);
            playButton.setVisibility(show && paused ? View.VISIBLE : View.INVISIBLE);
        });
        View download = view.findViewById(R.id.btnDownload);
        download.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDownloadClicked(v);
            }
        });
        return view;
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (getView() != null) {
            getView().setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The player reports the played and the buffered part as fractions of the clip.
     */
    @Override
    public void onCoordinatesChanged(double played, double buffered) {
        if (progressBar != null) {
            progressBar.setProgress((int) (played * 1000));
            progressBar.setSecondaryProgress((int) (buffered * 1000));
        }
    }

    @Override
    public void onPlayerStateChanged(KryptoVideoPlayer.PlayerState state) {
        if (playButton == null) {
            return;
        }
        switch (state) {
            case Paused:
            case Ended:
                paused = true;
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case Playing:
                paused = false;
                playButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        onPlayingChanged(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
