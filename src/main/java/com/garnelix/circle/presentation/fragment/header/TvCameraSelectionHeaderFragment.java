/*
 * TV variant of the camera selection header that wires only the title tap. It inflates the layout
 * itself without calling the parent's onCreateView, so the settings container gets no handler.
 * setListener stores into listener2 rather than the inherited listener. The title handler reads
 * listener2 at tap time and ignores taps while it is unset.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;

public class TvCameraSelectionHeaderFragment extends CameraSelectionHeaderFragment {

    HeaderClickListener listener2;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.camera_selection_header_layout, container, false);

        ((TextView) view.findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener2 != null) {
                    listener2.onTitleClick();
                }
            }
        });
        return view;
    }

    @Override
    public void setListener(HeaderClickListener l) {
        listener2 = l;
    }
}
