package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelix.circle.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Places SDK's AutocompleteSupportFragment (the SDK is served only from
 * Google's own repository, not Maven Central). Its view is a search button, a text field and a
 * clear button; the typed query is looked up with the platform Geocoder when the search is
 * submitted, and the first match goes to the listener as a Place.
 */
public class AutocompleteSupportFragment extends Fragment {
    private EditText input;
    private PlaceSelectionListener listener;
    private List<Place.Field> placeFields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton search = new ImageButton(inflater.getContext());
        search.setId(R.id.places_autocomplete_search_button);
        // Tapping search submits the typed text here, while the SDK's fragment instead opens its
        // own autocomplete overlay activity where the user picks from predictions.
        search.setOnClickListener(v -> submit());
        input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submit();
                return true;
            }
            return false;
        });
        ImageButton clear = new ImageButton(inflater.getContext());
        clear.setId(R.id.places_autocomplete_clear_button);
        clear.setOnClickListener(v -> input.setText(null));
        layout.addView(search);
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(clear);
        return layout;
    }

    @Override
    public void onDestroyView() {
        input = null;
        super.onDestroyView();
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setText(CharSequence text) {
        if (input != null) {
            input.setText(text);
        }
    }

    private void submit() {
        if (listener == null || input == null || input.getText().length() == 0) {
            return;
        }
        List<Address> found;
        try {
            found = new Geocoder(requireContext()).getFromLocationName(input.getText().toString(), 1);
        } catch (IOException e) {
            listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
            return;
        }
        if (found == null || found.isEmpty()) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "no place found"));
            return;
        }
        Address address = found.get(0);
        // The SDK fills the address from Google's place data; this stub takes the geocoder's first
        // address line, or the typed query when the Address has no line.
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : input.getText().toString();
        listener.onPlaceSelected(new Place(
                placeFields.contains(Place.Field.ADDRESS) ? line : null,
                placeFields.contains(Place.Field.LAT_LNG) ? new LatLng(address.getLatitude(), address.getLongitude()) : null));
    }
}
