/*
 * A player overlay that inflates whatever layout resource id it was created with. The id is kept
 * in the arguments bundle, so it survives fragment recreation.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutFragment extends VideoPlayerListenerFragment {

    public static LayoutFragment newInstance(int layoutId) {
        Bundle args = new Bundle();
        LayoutFragment layoutFragment = new LayoutFragment();
        args.putInt("layout", layoutId);
        layoutFragment.setArguments(args);
        return layoutFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance: without arguments, getArguments() is null and
        // this call throws.
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }
}
