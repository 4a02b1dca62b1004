/*
 * Shows the setup step where the user picks a mount type. The fragment itself is the click
 * listener for all seven clickable views and dispatches on the view id. Five items report a
 * CircleType to CircleTypeListener, and the other two forward to CancelListener or WatchListener.
 * Any listener may be unset, in which case that click is ignored. isSkippable returns true for
 * this step.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

public class ChooseCircleFragment extends BaseSetupFragment implements View.OnClickListener {

    private CircleTypeListener circleTypeListener;
    private WatchListener watchListener;
    private CancelListener cancelListener;

    public static ChooseCircleFragment newInstance() {
        return new ChooseCircleFragment();
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    public void setCircleTypeListener(CircleTypeListener circleTypeListener) {
        this.circleTypeListener = circleTypeListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void notifyCircleSelected(CircleType type) {
        if (circleTypeListener != null) {
            circleTypeListener.onCircleTypeChosen(type);
        }
    }

    public void setWatchListener(WatchListener watchListener) {
        this.watchListener = watchListener;
    }

    /**
     * Ids without a case fall through and do nothing, so any view registered in onCreateView needs
     * a matching case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.direct_power_item: {
                notifyCircleSelected(CircleType.WIRED_MOUNT);
                break;
            }
            case R.id.battery_mount_item: {
                notifyCircleSelected(CircleType.BATTERY_MOUNT);
                break;
            }
            case R.id.window_mount_item: {
                notifyCircleSelected(CircleType.WINDOW_MOUNT);
                break;
            }
            case R.id.plug_mount_item: {
                notifyCircleSelected(CircleType.PLUG_MOUNT);
                break;
            }
            case R.id.older_generation_item: {
                notifyCircleSelected(CircleType.OLDER_GENERATION);
                break;
            }
            case R.id.button_cancel: {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            }
            case R.id.button_watch_container: {
                if (watchListener != null) {
                    watchListener.onWatchClicked();
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setup_choose_circle, container, false);
        View directPowerItem = root.findViewById(R.id.direct_power_item);
        directPowerItem.setOnClickListener(this);
        View batteryMountItem = root.findViewById(R.id.battery_mount_item);
        batteryMountItem.setOnClickListener(this);
        View windowMountItem = root.findViewById(R.id.window_mount_item);
        windowMountItem.setOnClickListener(this);
        View plugMountItem = root.findViewById(R.id.plug_mount_item);
        plugMountItem.setOnClickListener(this);
        View olderGenerationItem = root.findViewById(R.id.older_generation_item);
        olderGenerationItem.setOnClickListener(this);
        View cancelButton = root.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        // The watch listener is registered on the container view, so the case in onClick uses the
        // container's id.
        View watchButton = root.findViewById(R.id.button_watch_container);
        watchButton.setOnClickListener(this);
        return root;
    }

    /**
     * Receives the CircleType mapped from the tapped item's view id in onClick.
     */
    public interface CircleTypeListener {
        public void onCircleTypeChosen(CircleType type);
    }

    public interface WatchListener {
        public void onWatchClicked();
    }
}
