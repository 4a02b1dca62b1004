/*
 * Inflates the camera selection header and routes taps on the settings container and the title to
 * a HeaderClickListener. Taps made while no listener is set are ignored. The listener is read at
 * tap time, so setListener may be called before or after the view exists.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import com.garnelix.circle.R;

public class CameraSelectionHeaderFragment extends BaseFragment {

    HeaderClickListener listener;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the returned view is the inflated layout root rather than the
        // container.
        final View view = inflater.inflate(R.layout.camera_selection_header_layout, container, false);

        view.findViewById(R.id.settings_btn_container).setOnClickListener(v -> {
            onSettingsClick(v);
        });

        view.findViewById(R.id.title).setOnClickListener(v -> {
            onTitleClick(v);
        });

        return view;
    }

    private void onSettingsClick(View v) {
        if (listener != null) {
            listener.onSettingsClick();
        }
    }

    private void onTitleClick(View view) {
        if (listener != null) {
            listener.onTitleClick();
        }
    }

    public void setListener(HeaderClickListener l) {
        listener = l;
    }
}
