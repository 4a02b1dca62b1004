/*
 * Inflates the first setup screen's layout without attaching it to the container, with no
 * listeners or state of its own.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;

public class StartFragment extends BaseSetupFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_start, container, false);
    }
}
