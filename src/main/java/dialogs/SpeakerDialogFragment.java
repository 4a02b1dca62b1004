package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garnelix.circle.R;

/**
 * Asks whether to turn on the camera's speaker. Yes calls onConfirm; No, back or a tap outside
 * call onCancel. A prompt whose speaker state was updated to off by the screen closes without
 * calling either.
 */
public class SpeakerDialogFragment extends DialogFragment {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private ActionListener listener;
    private boolean answered;

    public static String tag() {
        return SpeakerDialogFragment.class.getSimpleName();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The screen learnt the speaker state from elsewhere, so this prompt's answer is no longer
     * wanted.
     */
    public void updateSpeakerState(boolean speakerOn) {
        answered = !speakerOn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.speaker_dialog_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!answered) {
            answered = true;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
