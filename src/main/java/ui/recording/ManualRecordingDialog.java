/*
 * Dialog that starts, stops or queries a manual recording for one node and accessory through a
 * bound ManualRecordingService. onCreate reads the arguments, builds a time format in the given
 * zone and binds the service. Once connected, a callback is registered that hides the progress bar
 * and shows each status or failure in an info dialog. Button clicks do nothing until the service
 * is connected, and onDestroy cancels the service's work and unbinds.
 */
package ui.recording;

import app.base.BaseDialogFragment2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DialogUtils;

import com.garnelix.circle.R;
import com.garnelix.circle.data.inner_services.manual_recording.ManualRecordingService;
import com.garnelix.circle.domain.model.recording.CommandType;
import com.garnelix.circle.domain.model.recording.ManualRecordingStatus;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ke.a_2;

public class ManualRecordingDialog extends BaseDialogFragment2 {
    /**
     * Node and accessory that every command targets, read from the arguments in onCreate.
     */
    private String nodeId;
    private String accessoryId;

    private EditText durationInput;
    private TextView startButton;
    private TextView stopButton;
    private TextView statusButton;
    private View progressBar;
    private ManualRecordingService.Callback callback;
    /**
     * Set in onServiceConnected and cleared on disconnection; while null, clicks return early.
     */
    private ManualRecordingService service;
    private ManualRecordingStatusFormatter statusFormatter = new ManualRecordingStatusFormatter();
    /**
     * Formats activity times in status messages, in the zone passed to newInstance or in UTC.
     */
    private SimpleDateFormat timeFormat;

    /**
     * Values go into the arguments bundle so the fragment can read them again after being
     * recreated.
     */
    public static ManualRecordingDialog newInstance(String nodeId, String accessoryId, String timeZoneId) {
        Bundle args = new Bundle();
        ManualRecordingDialog fragment = new ManualRecordingDialog();
        args.putString("node_id", nodeId);
        args.putString("accessory_id", accessoryId);
        args.putString("time_zone", timeZoneId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 1: dialog style without title, keeping the current theme
        setStyle(1, getTheme());
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the dialog has to be created through newInstance.
        nodeId = getArguments().getString("node_id");
        accessoryId = getArguments().getString("accessory_id");
        String timeZoneId = getArguments().getString("time_zone");
        TimeZone timeZone;
        // An empty or missing zone id falls back to UTC; an unrecognised id yields GMT from
        // TimeZone.getTimeZone.
        if (!TextUtils.isEmpty(timeZoneId)) {
            timeZone = TimeZone.getTimeZone(timeZoneId);
        } else {
            timeZone = TimeZone.getTimeZone("UTC");
        }
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat.setTimeZone(timeZone);
        // BIND_AUTO_CREATE starts the service if needed; the service field stays null until
        // onServiceConnected runs later, and the binding is released in onDestroy.
        getActivity().bindService(createServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_manual_recording, container, false);
        durationInput = root.findViewById(R.id.et_duration);
        // Prefills the same 30 seconds that onClick uses when the field is empty.
        durationInput.setText(String.valueOf(30));

        startButton = root.findViewById(R.id.tv_start_recording);
        startButton.setOnClickListener(clickListener);
        stopButton = root.findViewById(R.id.tv_stop_recording);
        stopButton.setOnClickListener(clickListener);
        statusButton = root.findViewById(R.id.tv_status_recording);
        statusButton.setOnClickListener(clickListener);
        progressBar = root.findViewById(R.id.progress_bar);
        return root;
    }

    @Override
    public void onDestroy() {
        // Cancel is called on the service, if connected, before the binding made in onCreate is
        // dropped.
        if (service != null) {
            service.cancel();
        }
        // onServiceDisconnected is not called for an explicit unbind, so the service and callback
        // fields are not cleared here.
        getActivity().unbindService(serviceConnection);

        if (clickListener != null) {
            clickListener = null;
        }

        super.onDestroy();
    }

    private Intent createServiceIntent() {
        Intent intent = new Intent(getActivity(), ManualRecordingService.class);
        return intent;
    }

    /**
     * Casting the binder to LocalBinder only works for a service running in the same process that
     * returns that binder type.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a_2.e(ManualRecordingDialog.this.getClass().getSimpleName()).i("onServiceConnected");
            ManualRecordingService.LocalBinder binder = (ManualRecordingService.LocalBinder) service;
            ManualRecordingDialog.this.service = binder.getService();
            // The callback is created before it is handed to the service, so setCallback never
            // receives null.
            initCallback();
            ManualRecordingDialog.this.service.setCallback(callback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a_2.e(ManualRecordingDialog.this.getClass().getSimpleName()).i("onServiceDisconnected");
            // Dropping both references makes onClick ignore clicks until the service connects
            // again.
            callback = null;
            service = null;
        }
    };

    private void initCallback() {
        // Status and failure replies both hide the progress bar and show their text in an info
        // dialog tied to dialogState; onCancelled shows the bar again.
        callback = new ManualRecordingService.Callback() {
            @Override
            public void onStatus(CommandType commandType, ManualRecordingStatus manualRecordingStatus) {
                hideProgressBar();
                String message = statusFormatter.describe(commandType, manualRecordingStatus, timeFormat);
                Dialog statusDialog = DialogUtils.showInfoDialog(getActivity(), message);
                DialogUtils.showDialogSafely(statusDialog, dialogState);

            }


            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();
                Dialog errorDialog = DialogUtils.showInfoDialog(getActivity(), errorMessage);
                DialogUtils.showDialogSafely(errorDialog, dialogState);
            }

            @Override
            public void onCancelled() {
                showProgressBar();
            }
        };
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        int duration;
        @Override
        public void onClick(View v) {
            // Clicks before the service connects, or after it disconnects, are ignored.
            if (service == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_start_recording:
                    // An empty field gives 30; a value such as 200 fails the range check below and
                    // an error dialog is shown instead of starting.
                    duration = TextUtils.isEmpty(durationInput.getText()) ? 30 : Integer.parseInt(durationInput.getText().toString());
                    // Bounds are inclusive: 4 and 180 are accepted, while 3 and 181 are rejected.
                    if (duration < 4 || duration > 180) {
                        Dialog errorDialog = DialogUtils.showInfoDialog(getActivity(), "Duration must be between 4 and 180 seconds");
                        DialogUtils.showDialogSafely(errorDialog, dialogState);
                        return;
                    }

                    // The outcome arrives later through the callback's onStatus or onFailure.
                    service.startRecording(nodeId, accessoryId, duration);
                    break;

                case R.id.tv_stop_recording:
                    service.stopRecording(nodeId, accessoryId);
                    break;

                case R.id.tv_status_recording:
                    service.requestStatus(nodeId, accessoryId);
                    break;

            }
        }
    };

    public void hideProgressBar() {
        a_2.e(getClass().getSimpleName()).i("dismissProgressBar: ");
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The canonical class name serves as the fragment tag, giving
     * "ui.recording.ManualRecordingDialog".
     */
    public static String getDialogTag() {
        return ManualRecordingDialog.class.getCanonicalName();
    }
}
