package app.setup;

import android.widget.EditText;

import app.input.KeyboardHelper;

import java.lang.ref.WeakReference;

/**
 * Empties a text field and puts the cursor in it, so the user can type a value of their own. The
 * field is held weakly, so a queued clearer does not keep a destroyed view alive.
 */
public class FieldClearer implements Runnable {

    private WeakReference<EditText> fieldRef;

    public FieldClearer(EditText field) {
        fieldRef = new WeakReference<>(field);
    }

    @Override
    public void run() {
        EditText field = fieldRef.get();
        if (field == null) {
            return;
        }
        field.getText().clear();
        if (field.requestFocus()) {
            new KeyboardHelper().showKeyboardImplicit(field.getContext(), field);
        }
    }
}
