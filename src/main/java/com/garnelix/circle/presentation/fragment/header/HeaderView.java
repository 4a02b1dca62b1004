/*
 * Operations a camera header offers its controller: camera binding, name, time, date and status
 * labels, battery state, visibility, and live-state changes. HeaderState picks between the full
 * header and the empty one; LiveHeaderFragment hides its left controls for EMPTY.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.view.View;

import app.ui.ActivityFilterState;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public interface HeaderView {

    enum HeaderState {
        FULL,
        EMPTY
    }

    void setHeaderListener(HeaderListener listener);

    void bindCamera(ActivityFilterState state);

    void setCameraName(String name);

    void setTimestamp(Long timestamp);

    void setStatus(String value, Long timestamp);

    void setState(HeaderState state);

    void setAllButtonVisible(boolean visible);

    void refresh();

    void setActive(boolean isActive);

    void setTimeLabel(String label);

    void setDateLabel(String label);

    void reset();

    void setTitleEnabled(boolean is);

    <T> void showValue(T value);

    void hideAll();

    void updateLowBattery(Accessory accessory);

    View getHeaderView();

    void onLiveStateChanged(boolean isActive, boolean isPaused);
}
