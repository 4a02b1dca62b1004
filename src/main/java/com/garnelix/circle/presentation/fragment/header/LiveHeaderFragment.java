/*
 * Phone live-view header built on ActivityHeaderFragment. It supplies the view lookups for
 * header_fragment_layout, sends settings and title taps to the inherited presenter, swaps the menu
 * icon with the filter state, and manages the all and low-battery icons. batteryHidden links the
 * battery parts: onLiveStateChanged sets it, reset clears it, and updateLowBattery reads it to
 * decide whether the icon shows.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.battery2.AccessoryBatteryChecker;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class LiveHeaderFragment extends ActivityHeaderFragment {

    protected ImageView     settingsButton;
    protected ImageView     allButton;
    protected View settingsContainer;
    private ImageView lowBatteryIcon;
    private View leftControls;

    protected boolean allButtonVisible = false;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class returns the inflated layout that the lookups below search. Both tap
        // handlers check presenter, which only setHeaderListener assigns, so taps made before then
        // are dropped.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        settingsButton = (ImageView) view.findViewById(R.id.settings_btn);
        settingsContainer = view.findViewById(R.id.settings_btn_container);
        settingsContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                logging.Logger.tag(this.getClass().getSimpleName()).i("LiveHeaderFragment#onSettingsClick ");
                if (presenter != null) {
                    presenter.onSettingsClick();
                }
            }
        });
        view.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                logging.Logger.tag(this.getClass().getSimpleName()).i("LiveHeaderFragment#onTitleClick ");
                if (presenter != null) {
                    presenter.onTitleClick();
                }
            }
        });

        allButton = (ImageView) view.findViewById(R.id.all_btn);

        lowBatteryIcon = view.findViewById(R.id.low_battery);

        leftControls = view.findViewById(R.id.leftAlignControls);
        return view;
    }

    /**
     * Clears batteryHidden so the next updateLowBattery can show the icon again, and hides the
     * icon at once.
     */
    public void reset() {
        super.reset();
        batteryHidden = false;
        if (lowBatteryIcon != null) {
            lowBatteryIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setState(HeaderState state) {
        // EMPTY hides the left-aligned controls, and any other state shows them.
        super.setState(state);
        if (state == HeaderState.EMPTY) {
            leftControls.setVisibility(View.GONE);
        } else {
            leftControls.setVisibility(View.VISIBLE);
        }
    }

    TextView findTitleView(View view) {
        return (TextView) view.findViewById(R.id.camera_name);
    }

    /**
     * Time text is taken from the view with id date_label, while findDateView uses time_label.
     */
    @Override
    TextView findTimeView(View view) {
        return view.findViewById(R.id.date_label);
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

    @Override
    View findContentView(View view) {
        return view.findViewById(R.id.title_layout);
    }

    /**
     * When filtered, uses the fw icon and the hamburger_fw height; otherwise uses the plain ones.
     * The height is edited in place on the existing layout params, so requestLayout is needed for
     * it to take effect. Calls made before onCreateView are ignored.
     */
    @Override
    protected void onFilterStateChanged(boolean filtered) {
        if (settingsButton == null) {
            return;
        }
        int drawableId = filtered ? R.drawable.ic_menu_fw : R.drawable.ic_menu;
        settingsButton.getLayoutParams().height = filtered ? getResources().getDimensionPixelSize(R.dimen.hamburger_fw_button_height) : getResources().getDimensionPixelSize(R.dimen.hamburger_button_height);
        settingsButton.requestLayout();
        settingsButton.setImageResource(drawableId);
    }

    /**
     * True only while live is active and not paused. Active and paused gives false, so the battery
     * icon may show again.
     */
    private boolean batteryHidden = false;

    @Override
    public void onLiveStateChanged(boolean isActive, boolean isPaused) {
        super.onLiveStateChanged(isActive, isPaused);
        // Clearing the flag does not bring the icon back; it reappears only on the next
        // updateLowBattery.
        batteryHidden = isActive && !isPaused;
        if (batteryHidden) {
            hideLowBattery();
        }
    }

    private void hideLowBattery() {
        if (lowBatteryIcon != null && lowBatteryIcon.getVisibility() == View.VISIBLE) {
            lowBatteryIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAllButtonVisible(boolean visible) {
        // Does nothing when the value is unchanged. If allButton does not exist yet, the flag is
        // left alone too, so the same call made later still applies.
        if (allButtonVisible == visible || allButton == null) return;

        allButtonVisible = visible;

        allButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHeaderListener(HeaderListener listener) {
        presenter = listener;
    }

    /**
     * Posts to the icon's queue, so the check runs on the UI thread and reads batteryHidden when
     * it runs, not when it is posted. The icon shows, with the image from batteryIcon, only when
     * not hidden and the checker reports the accessory low. onCreateView must have run first,
     * because lowBatteryIcon is used directly.
     */
    @Override
    public void updateLowBattery(final Accessory accessory) {

        lowBatteryIcon.post(new Runnable() {
            @Override
            public void run() {

                AccessoryBatteryChecker checker = new AccessoryBatteryChecker();

                boolean lowBattery = false;
                if (!batteryHidden && checker.isCometLow(accessory)) {
                    lowBattery = true;
                }

                if (lowBattery) {
                    lowBatteryIcon.setImageResource(checker.batteryIcon(accessory));
                    lowBatteryIcon.setVisibility(View.VISIBLE);
                } else {
                    lowBatteryIcon.setVisibility(View.GONE);
                }
            }
        });

    }
}
