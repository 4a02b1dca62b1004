/*
 * Places autocomplete fragment that asks only for each place's coordinates and address and keeps
 * its search and clear buttons hidden. It ignores setText and setHint whenever its view does not
 * exist, using the ready flag, which is true outside the span from onCreateView to onDestroyView.
 */
package app.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.garnelix.circle.R;

import java.util.Arrays;

public class PlaceSearchFragment extends AutocompleteSupportFragment {

    private View searchButton;
    private View clearButton;
    /**
     * Starts true, so setText and setHint calls made before onCreateView are dropped.
     */
    private boolean ready = true;

    private void hideButtons() {
        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ready = false;

        searchButton = view.findViewById(R.id.places_autocomplete_search_button);
        clearButton = view.findViewById(R.id.places_autocomplete_clear_button);

        hideButtons();

        // The buttons are hidden now and once more when the view's queue runs this posted call.
        view.post(this::refreshButtons);

        return view;
    }

    @Override
    public void onDestroyView() {
        ready = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // MapLocationFragment.onPlaceSelected reads exactly these two fields.
        setPlaceFields(Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS));
    }

    @Override
    public void setHint(CharSequence hint) {
        if (ready) {
            // ignored while the view is not created
            return;
        }
        super.setHint(hint);
    }

    @Override
    public void setText(CharSequence text) {
        if (ready) {
            // ignored while the view is not created
            return;
        }
        super.setText(text);
        // Hides the buttons again after each text change.
        hideButtons();
    }

    private void refreshButtons() {
        hideButtons();
    }
}
