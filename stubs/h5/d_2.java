package h5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.app.Fragment;

/**
 * Stands in for the YouTube Android Player API's YouTubePlayerFragment (the API ships as a
 * jar from Google's site, not on Maven Central). Its view is an empty frame; {@code e}
 * (initialize) hands a stand-in player to the listener once the fragment has a view.
 */
public class d_2 extends Fragment implements c_2.e_2 {
    private c_2 player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** initialize; the developer key is not needed by the stand-in */
    public void e(String developerKey, c_2.b_2 listener) {
        boolean restored = player != null;
        if (player == null) {
            player = new c_2();
        }
        listener.b(this, player, restored);
    }
}
