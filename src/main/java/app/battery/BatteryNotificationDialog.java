/*
 * A battery notification overlay for the video player, with an OK button and a second button whose
 * role is fixed at creation. The factory stores three callbacks and a flag in plain fields, not in
 * the arguments bundle. onCreateView wires OK to okAction. Depending on the flag, it labels and
 * wires the second button as "no" (noAction) or "later" (laterAction).
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings3.Action;

import com.garnelix.circle.R;

public class BatteryNotificationDialog extends VideoPlayerListenerFragment {
    public static final String TAG = "b9.e";
    private boolean showNoOption;
    private Action okAction, laterAction, noAction;

    public static BatteryNotificationDialog newInstance(@NonNull Action okAction, @NonNull Action laterAction, @NonNull Action noAction, boolean showNoOption) {
        BatteryNotificationDialog dialog = new BatteryNotificationDialog();
        dialog.okAction = okAction;
        dialog.laterAction = laterAction;
        dialog.noAction = noAction;
        dialog.showNoOption = showNoOption;
        return dialog;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_notifications, container, false);
        view.findViewById(R.id.btnOk).setOnClickListener(v -> onOkClicked(v));
        Button no_later_btn = view.findViewById(R.id.btnCancel);
        // The flag is read once, when the view is built: true sends the second button's clicks to
        // noAction, and false sends them to laterAction.
        no_later_btn.setOnClickListener(showNoOption ? v -> onNoClicked(v) : v -> onLaterClicked(v));
        no_later_btn.setText(showNoOption ?
                getText(R.string.live_battery_notification_overlay_btn_no)
                : getText(R.string.live_battery_notification_overlay_btn_later));
        return view;
    }

    /**
     * Each click handler accepts a null action and then does nothing. A fragment rebuilt without
     * newInstance has all three actions null, so its buttons do nothing. The clicked view is not
     * used.
     */
    private void onOkClicked(View v) {
        if (okAction != null) {
            okAction.perform();
        }
    }

    private void onNoClicked(View v) {
        if (noAction != null) {
            noAction.perform();
        }
    }

    private void onLaterClicked(View v) {
        if (laterAction != null) {
            laterAction.perform();
        }
    }
}
