/*
 * Enables a TextView and gives it the enabled color while the watched text has non-whitespace
 * content; otherwise it disables the view and uses the other color.
 */
package app.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import t.a_2;

public class TextColorWatcher implements TextWatcher {
    /**
     * The view is held weakly so the watcher does not keep it alive; once it is gone, edits are
     * ignored.
     */
    private WeakReference<TextView> viewRef;
    private int enabledColor;
    private int disabledColor;

    public TextColorWatcher(TextView target, int enabledColorRes, int disabledColorRes) {
        viewRef = new WeakReference<>(target);
        // Both colors are converted once here through a_2.c, not on every edit.
        enabledColor = a_2.c(target.getContext(), enabledColorRes);
        disabledColor = a_2.c(target.getContext(), disabledColorRes);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView view = viewRef.get();
        if (view == null) {
            return;
        }

        boolean enabled = !TextUtils.isEmpty(s.toString().trim());

        view.setEnabled(enabled);
        view.setTextColor(enabled ? enabledColor : disabledColor);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
