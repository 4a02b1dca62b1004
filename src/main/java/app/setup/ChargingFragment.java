/*
 * Shows the setup step that asks the user to charge the camera, with the title, icon and subtitle
 * picked by ChargingResources from isComet(). OK reports to ChargingListener. In comet mode it
 * first swaps the cancel and OK controls for a progress bar, and showBatteryLow and
 * showChargingState later restore them and open a dialog. Back navigation exists only when
 * WITH_BACK_BUTTON_KEY was set. Both the back button and canGoBack report onResult(null) to the
 * listener.
 */
package app.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.DialogUtils;
import com.garnelix.circle.R;

public class ChargingFragment extends BaseSetupFragment {

    private ChargingListener listener;

    private ImageView cancelView;
    private Button okButton;
    private ProgressBar progressBar;

    private boolean hasBackButton;
    private BatteryWarningListener batteryListener;

    /**
     * Returns false without a back button, leaving back handling to the caller. Otherwise it
     * consumes the event and sends the same null result the back button sends.
     */
    @Override
    public boolean canGoBack() {
        if (!hasBackButton) {
            return false;
        }

        dispatchBack();
        return true;
    }

    private void dispatchBack() {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    private void setupBackButton(View root) {
        View backButton = root.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBack();
            }
        });
        // The back button is made visible only through this path, which onCreateView takes when
        // hasBackButton is true.
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * These argument keys must match what onCreate reads. Creating the fragment any other way
     * leaves getArguments() null, and onCreate then fails.
     */
    public static ChargingFragment newInstance(boolean isComet, boolean hasBackButton) {

        Bundle args = new Bundle();
        args.putBoolean("ARGUMENT_IS_COMET", isComet);
        args.putBoolean("WITH_BACK_BUTTON_KEY", hasBackButton);

        ChargingFragment fragment = new ChargingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * With no listener nothing happens, not even the comet UI swap. In comet mode the progress bar
     * stays up until showBatteryLow or showChargingState puts the controls back.
     */
    private void onOkClicked() {
        if (listener != null) {
            if (isComet()) {
                cancelView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
            }
            listener.onOkClicked();
        }
    }

    /**
     * Restores the cancel and OK controls hidden by onOkClicked. The dialog's positive button
     * notifies batteryListener if one is set.
     */
    public void showBatteryLow() {
        cancelView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);

        DialogUtils.showDialogSafely(
                DialogUtils.showDialogResPositive(getContext(), R.string.setup_battery_level_low_comet_title,
                        R.string.setup_battery_level_low_comet_message, R.string.setup_charging_dialog_ok, new DialogUtils.PositiveButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (batteryListener != null) {
                                    batteryListener.onBatteryWarningDismissed();
                                }
                            }
                        }), helper);
    }

    /**
     * Same control reset as showBatteryLow, but the dialog's button has no callback.
     */
    public void showChargingState() {
        cancelView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);

        DialogUtils.showDialogSafely(DialogUtils.showDialogResPositive(getContext(), R.string.setup_charging_dialog_title,
                R.string.setup_charging_dialog_message, R.string.setup_charging_dialog_ok, null), helper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasBackButton = getArguments().getBoolean("WITH_BACK_BUTTON_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_charging, container, false);

        cancelView = (ImageView) rootView.findViewById(R.id.button_cancel);
        okButton = (Button) rootView.findViewById(R.id.btnOk);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        ChargingResources resources = new ChargingResources();

        final TextView titleTextView = (TextView) rootView.findViewById(R.id.setupHeader);
        titleTextView.setText(resources.getTitle(isComet()));

        final TextView subtitleTextView = (TextView) rootView.findViewById(R.id.setup_sub_header);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.camera_img);
        imageView.setImageResource(resources.getIcon(isComet()));


        // Comet mode hides the subtitle instead of asking ChargingResources for one.
        if (!isComet()) {
            subtitleTextView.setText(resources.getSubtitle(isComet()));
        } else {
            subtitleTextView.setVisibility(View.GONE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        if(hasBackButton){
            setupBackButton(rootView);
        }

        return rootView;
    }

    public void setListener(ChargingListener listener) {
        this.listener = listener;
    }

    public void setBatteryListener(BatteryWarningListener batteryListener) {
        this.batteryListener = batteryListener;
    }

    public interface ChargingListener extends CancelListener, ResultListener {
        void onOkClicked();
    }

    public interface BatteryWarningListener {
        void onBatteryWarningDismissed();
    }
}
