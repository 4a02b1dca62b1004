/*
 * TV live-view header built on ActivityHeaderFragment, with the same view lookups on
 * header_fragment_layout as LiveHeaderFragment. setAllButtonVisible, setHeaderListener and
 * updateLowBattery do nothing here. As a result, no presenter is stored, and this class never
 * shows an all button or battery icon.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.Calendar;

public class TvLiveHeaderFragment extends ActivityHeaderFragment {

    TextView findTitleView(View view) {
        return (TextView) view.findViewById(R.id.camera_name);
    }

    @Override
    TextView findTimeView(View view) {
        return (TextView) view.findViewById(R.id.date_label);
    }

    @Override
    int getLayoutRes() {
        return R.layout.header_fragment_layout;
    }

    @Override
    ImageView findIconView(View view) {
        return view.findViewById(R.id.privacy_mode_icon);
    }

    @Override
    TextView findDateView(View view) {
        return view.findViewById(R.id.time_label);
    }

    /**
     * Ignores the calendar, so every time gets the same width: the tv_header_time_label_width_ampm
     * dimension in pixels, truncated to int.
     */
    @Override
    protected int measureTextWidth(Calendar calendar) {
        return (int) getResources().getDimension(R.dimen.tv_header_time_label_width_ampm);
    }

    @Override
    View findContentView(View view) {
        return view.findViewById(R.id.title_layout);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setAllButtonVisible(boolean visible) {

    }

    @Override
    public void setHeaderListener(HeaderListener listener) {

    }


    @Override
    public void updateLowBattery(final Accessory accessory) {
    }
}
