/*
 * Keeps a video id in its arguments and, once the view exists, passes a string resource and itself
 * to e, inherited from d_2. Callback b stores the player in player, hands it the video id and
 * saved position, and registers a listener. That listener's callbacks call f or notify the
 * VideoSelectionListener or the DismissListener. Callback c instead clears player and notifies the
 * selection listener. A position and a flag from d are saved with the state and read back in
 * onViewCreated, and touches near the bottom edge seek by horizontal fraction.
 */
package app.battery;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.SetupVideoListActivity;

import h5.b_2;
import h5.c_2;
import h5.d_2;

/** Plays the video given by id and seeks when the bottom edge of the view is touched. */
public class VideoPlayerFragment extends d_2 implements c_2.b_2, SetupVideoListActivity.TouchHandler {

    /**
     * Both listeners live only in fields and never in the arguments, so an instance recreated from
     * its arguments has neither, and the null checks then skip notifying.
     */
    private VideoSelectionListener videoListener;

    private DismissListener closeListener;

    /**
     * Set in callback b and cleared in callback c; while it is null, seeks and state saves skip
     * it.
     */
    private c_2 player;
    private String videoId;
    /**
     * Start position passed to the player; 0 unless saved state supplied one.
     */
    private int savedPosition;
    /**
     * Taken from the saved flag; when set, the listener's b callback calls f even for a restored
     * player.
     */
    private boolean restorePlaying;

    public static VideoPlayerFragment newInstance(String videoId, VideoSelectionListener videoListener, DismissListener closeListener) {
        Bundle extras = new Bundle();
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        extras.putString("ARGUMENT_VIDEO_ID", videoId);
        fragment.setArguments(extras);
        fragment.setVideoListener(videoListener);
        fragment.setCloseListener(closeListener);
        return fragment;
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        // Without a view, a resumed state or a measured height, the touch is returned unhandled.
        if (getView() == null || !isResumed() || getView().getHeight() == 0) {
            return false;
        }

        float x = e.getRawX();
        int y = (int) e.getRawY();

        // Accepts only touches in the bottom 5% of the height. Example: a height of 1000 gives a
        // band starting at 1000 - 50 = 950, so raw Y 960 seeks and raw Y 900 returns false.
        if ((y >= getView().getHeight() - (int) (getView().getHeight() * 0.05f)) == false) {
            return false;
        }

        // Fraction of the width, e.g. raw X 480 on a 1920 px view gives 0.25.
        float seekToFraction = x / getView().getWidth();
        seekToFraction(seekToFraction);
        // Returns true and consumes the touch even when seekToFraction ends up doing nothing.
        return true;
    }

    @Override
    public void b(c_2.e_2 provider, final c_2 player, boolean wasRestored) {
        this.player = player;
        // Only a new, not restored, player gets a(MINIMAL).
        if (!wasRestored) {
            player.a(c_2.d_2.MINIMAL);
        }
        // savedPosition is 0 unless onViewCreated read one from saved state.
        player.b(videoId, savedPosition);
        player.e(new c_2.c_3() {

            @Override
            public void a() {

            }

            @Override
            public void b(String videoId) {
                // Calls f when a playing flag was saved or the player is new; a restored player
                // with no saved flag is left alone.
                if (restorePlaying || wasRestored == false) {
                    player.f();
                }
            }

            @Override
            public void c() {

            }

            @Override
            public void d(c_2.a_2 reason) {
                // Skipped when no listener is set; videoId here is the fragment field, not the b
                // callback's parameter.
                if (getVideoListener() == null)
                    return;

                getVideoListener().onVideoSelected(videoId);
            }

            @Override
            public void e() {
                if (getCloseListener() == null)
                    return;

                getCloseListener().onDismissed();
            }

            @Override
            public void f() {

            }
        });
    }

    @Override
    public void c(c_2.e_2 provider, b_2 initResult) {
        // Cleared so later seeks and state saves skip it.
        player = null;
        if (getVideoListener() == null)
            return;

        getVideoListener().onVideoSelected(videoId);
    }

    void seekToFraction(float position) {
        if (player == null) {
            return;
        }

        long duration = player.h();
        // Example: a duration of 120000 and a fraction of 0.25 give 30000.
        int newPosition = (int) (duration * position);

        // No seek when the duration is 0 or the result reaches the duration, as a fraction of 1.0
        // would.
        if (duration == 0 || newPosition >= duration)
            return;

        player.c(newPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ke.a_2.e(getClass().getSimpleName()).i("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ke.a_2.e(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ke.a_2.e(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ke.a_2.e(getClass().getSimpleName()).i("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        ke.a_2.e(getClass().getSimpleName()).i("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        ke.a_2.e(getClass().getSimpleName()).i("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        ke.a_2.e(getClass().getSimpleName()).i("onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (player != null) {
            // The flag is written only when d returns true; a missing key reads back as false.
            if (player.d()) {
                outState.putBoolean("EXTRA_SAVE_PLAYER_STATE", true);
            }

            // Position from g, read back later as savedPosition; when there is no player, neither
            // key is written.
            outState.putInt("EXTRA_SAVE_PLAYER_POSITION", player.g());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        ke.a_2.e(getClass().getSimpleName()).i("onStart");

        super.onStart();
    }

    @Override
    public void onStop() {
        ke.a_2.e(getClass().getSimpleName()).i("onStop");

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset first, so a view created without saved state starts at 0 with no restore flag.
        restorePlaying = false;
        savedPosition = 0;

        if (savedInstanceState != null) {
            restorePlaying = savedInstanceState.getBoolean("EXTRA_SAVE_PLAYER_STATE");
            savedPosition = savedInstanceState.getInt("EXTRA_SAVE_PLAYER_POSITION");
        }

        // Requires the arguments set by newInstance.
        videoId = getArguments().getString("ARGUMENT_VIDEO_ID");
        // videoId and savedPosition are already set when this call is made.
        e(getString(R.string.google_maps_key), this);
    }

    public VideoSelectionListener getVideoListener() {
        return videoListener;
    }

    public DismissListener getCloseListener() {
        return closeListener;
    }

    public void setVideoListener(VideoSelectionListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setCloseListener(DismissListener closeListener) {
        this.closeListener = closeListener;
    }
}
