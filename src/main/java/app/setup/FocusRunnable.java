/*
 * When run, requests focus for a view and shows the soft keyboard only if focus was granted.
 */
package app.setup;

import android.view.View;

import app.input.KeyboardHelper;

import java.lang.ref.WeakReference;

public class FocusRunnable implements Runnable {

    /**
     * Weak reference, so a pending run does not keep the view alive; if the view has been
     * collected, run does nothing.
     */
    private WeakReference<View> viewRef;

    public FocusRunnable(View v) {
        super();
        viewRef = new WeakReference<View>(v);
    }

    @Override
    public void run() {

        View v = viewRef.get();
        if (v == null) return;

        boolean focused = v.requestFocus();

        if (focused) {
            new KeyboardHelper().showKeyboardImplicit(v.getContext(), v);
        }
    }
}
