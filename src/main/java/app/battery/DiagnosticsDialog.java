/*
 * Shows an indeterminate progress dialog while a diagnostics service runs, then shows an alert
 * with the outcome. The service is started in onCreate and stopped in onDestroy, so it keeps
 * running between onStop and onStart. It is bound in onStart and unbound in onStop, so progress
 * callbacks arrive only while the fragment is started. On each connection, the service's current
 * state is replayed through handleStatus, and a listener then reports submitting, an error result
 * or completion. resultShown stops a replay after a reconnect from showing the same result alert
 * twice.
 */
package app.battery;

import dialogs.BaseDialogFragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AlertDialog;

import app.camera.removal.DiagnosticsUploader2;
import app.util.DialogUtils;

import com.garnelix.circle.R;
import com.garnelix.circle.data.inner_services.ClientDiagnosticsService;

import logging.Logger2;

public class DiagnosticsDialog extends BaseDialogFragment {
    private ClientDiagnosticsService.LocalBinder diagnosticsBinder;
    private ProgressDialog progressDialog;
    /**
     * Set after a result alert is shown. In the listener callbacks it takes isResumed(), so an
     * alert delivered while not resumed leaves it false, and the stored state is shown again on
     * the next bind.
     */
    private boolean resultShown = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.tag(DiagnosticsDialog.this.getClass().getSimpleName()).info("onServiceConnected");
            diagnosticsBinder = (ClientDiagnosticsService.LocalBinder) service;
            // Replays whatever state the service reached while this dialog was unbound.
            handleStatus(diagnosticsBinder.getDiagnostics());

            diagnosticsBinder.setProgressListener(new ClientDiagnosticsService.ProgressListener() {
                @Override
                public void onResult(DiagnosticsUploader2.UploadErrorType result) {
                    resultShown = isResumed();
                    showIssue(result);
                }

                @Override
                public void onFinished() {
                    DialogUtils.showDialogSafely(buildErrorDialog(R.string.diagnostic_complete_msg), host);
                    resultShown = isResumed();
                }

                @Override
                public void onSubmitting() {
                    ((ProgressDialog) getDialog()).setMessage(getString(R.string.diagnostic_sumitting_msg));
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.tag(DiagnosticsDialog.this.getClass().getSimpleName()).info("onServiceDisconnected");
            // Only called after onServiceConnected, so diagnosticsBinder is already set here.
            diagnosticsBinder.setProgressListener(null);
        }
    };

    private void showIssue(DiagnosticsUploader2.UploadErrorType result) {
        // NETWORK gets the network message. Every other value, including null, gets the generic
        // message.
        int message = result == DiagnosticsUploader2.UploadErrorType.NETWORK ? R.string.diagnostic_network_issue_msg : R.string.diagnostic_other_issue_msg;
        DialogUtils.showDialogSafely(buildErrorDialog(message), host);
    }

    private void handleStatus(ClientDiagnosticsService.DiagnosticsState diagnostics) {
        // Before submission there is nothing to show, and once resultShown is true there is
        // nothing more. Example: a reconnect after a finished run with resultShown true returns
        // here, so no second alert appears.
        if (diagnostics.isBeforeSubmitting() || resultShown)
            return;
        // While submission is in progress, only the progress text changes. Otherwise the run has
        // finished: no result shows the completion alert, and any result shows the matching issue
        // alert.
        if (diagnostics.isBeforeFinished()) {
            ((ProgressDialog) getDialog()).setMessage(getString(R.string.diagnostic_sumitting_msg));
        } else {
            if (diagnostics.hasNoResult()) {
                DialogUtils.showDialogSafely(buildErrorDialog(R.string.diagnostic_complete_msg), host);
            } else {
                showIssue(diagnostics.getResult());
            }
            resultShown = true;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling resets the service state. diagnosticsBinder is still null if the service
        // never connected.
        if (diagnosticsBinder != null) {
            diagnosticsBinder.reset();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service as well as binding it keeps it alive across the unbind in onStop.
        getActivity().startService(serviceIntent());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        // Back press cancels the dialog, which reaches onCancel and resets the service.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.diagnostic_generating_msg));
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().stopService(serviceIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (diagnosticsBinder != null) {
            // The listener is detached before unbinding, so callbacks stop reaching a stopped
            // fragment.
            diagnosticsBinder.setProgressListener(null);
        }
        getActivity().unbindService(serviceConnection);
    }

    private Intent serviceIntent() {
        return new Intent(getActivity(), ClientDiagnosticsService.class);
    }

    private AlertDialog buildErrorDialog(int messageId) {
        return DialogUtils.showDialogResMessage(getActivity(), messageId, R.string.diagnostic_dialog_ok, new DialogUtils.PositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming any result alert also closes this progress dialog. State loss is
                // allowed because this may run after instance state is saved.
                DiagnosticsDialog.this.dismissAllowingStateLoss();
            }
        });
    }
}
