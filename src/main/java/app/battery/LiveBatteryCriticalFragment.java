/*
 * A stateless player overlay for the critical battery state. It only inflates its fixed layout and
 * reports that seeking is allowed.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;

public class LiveBatteryCriticalFragment extends VideoPlayerListenerFragment {

    /**
     * Returns the base type, so callers handle it like the other player overlays.
     */
    public static VideoPlayerListenerFragment newInstance() {
        return new LiveBatteryCriticalFragment();
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_battery_critical, container, false);
    }

}
