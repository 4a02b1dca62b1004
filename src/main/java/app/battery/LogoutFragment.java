/*
 * Full-screen logout dialog whose OK button asks the host to navigate to WelcomeActivity and whose
 * cancel button dismisses it. The host is taken as the Navigator when the view is created and
 * dropped on detach. While the fragment is resumed, a key listener counts D-pad up presses in a
 * shared counter that delayed tasks on handler reset. Enough presses open a confirmation that
 * leads to DiagnosticsDialog. All pending resets are removed from the handler when the fragment is
 * destroyed.
 */
package app.battery;

import dialogs.BaseDialogFragment;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.util.DialogUtils;
import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

/**
 * Displays the logout dialog where a user may finish the current session on the device.
 */
public class LogoutFragment extends BaseDialogFragment {

    public interface Navigator {
        void navigateTo(Class<?> clazz);
    }

    /**
     * Holds the last confirmation built; each call to showDiagnosticDialog overwrites it.
     */
    private AlertDialog diagnosticDialog;
    protected Navigator navigator;
    private Button okButton;
    private Button cancelButton;
    /**
     * Presses counted so far; it is read and reset by the key listener and by the handler's
     * delayed tasks.
     */
    private int keyPressCount = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the delayed resets run
     * there.
     */
    private Handler handler = new Handler();

    private void showDiagnosticDialog() {
        // The dialog is built and stored in diagnosticDialog first, then shown through
        // showDialogSafely with the base class's dialogState.
        DialogUtils.showDialogSafely(diagnosticDialog = DialogUtils.showDialogResWithTitle(getActivity(),
                R.string.diagnostic_dialog_title,
                R.string.diagnostic_dialog_msg,
                R.string.diagnostic_dialog_ok,
                R.string.diagnostic_dialog_cancel,
                new DialogUtils.PositiveButtonListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, a fresh DiagnosticsDialog is shown in a new transaction
                        // under the tag diagnosticsDialog, and show commits that transaction.
                        FragmentTransaction t = getFragmentManager().beginTransaction();
                        DiagnosticsDialog diagnosticDialog = new DiagnosticsDialog();
                        diagnosticDialog.show(t, "diagnosticsDialog");
                    }
                }), dialogState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is created, which happens after onCreate; here
        // it gives a frameless, translucent, full-screen window.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any host other than StreamActivity makes the cast throw and leaves navigator null,
            // so the OK button then does nothing.
            navigator = (StreamActivity) getActivity();
        } catch (ClassCastException e) {
        }
        View view = inflater.inflate(R.layout.activity_logout, container, false);
        okButton  = (Button) view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigator is cleared in onDetach, so a late click is ignored.
                if (navigator != null) {
                    navigator.navigateTo(WelcomeActivity.class);
                }
            }
        });
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss lets a tap that comes after the state is saved still dismiss
                // the dialog instead of throwing.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued reset so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents navigation through a detached host.
        navigator = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fourth DPAD-up press within the reset delay opens the diagnostic dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        // Presses one to three raise the count to 3, and each posts its own 4000
                        // ms reset. Earlier resets are never cancelled, so the reset from the
                        // first press ends the sequence. Example: presses at 0, 1, 2 and 3.5 s
                        // open the dialog, but a fourth press at 4.5 s finds the count already
                        // reset to 0 and starts over at 1.
                        if(keyPressCount <= 2) {
                            keyPressCount++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    keyPressCount = 0;
                                }
                            }, 4000);
                        } else {
                            keyPressCount = 0;
                            showDiagnosticDialog();
                        }
                        // Only the down event of D-pad up is consumed; its up event and all other
                        // keys return false and pass through.
                        result = true;
                    }
                }
                return result;
            }
        });
    }
}
