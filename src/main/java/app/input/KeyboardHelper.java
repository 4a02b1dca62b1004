/*
 * Shows and hides the soft keyboard through InputMethodManager, and can make it follow focus
 * inside a view tree. setupKeyboard first removes the focus listener stored by an earlier call. It
 * then registers a new one that shows the keyboard when an EditText gains focus and hides it
 * otherwise. It also forces the keyboard up for the view that already has focus after 500 ms. Only
 * one listener is tracked at a time, in focusListener.
 */
package app.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class KeyboardHelper {

    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    private ViewTreeObserver observer;

    public void hideKeyboardFromActivity(Context context) {
        // The context must be an Activity or this cast throws; nothing happens without a window or
        // a focused view.
        Activity activity = (Activity) context;
        if (activity.getWindow() != null && activity.getCurrentFocus() != null) {
            // SOFT_INPUT_STATE_HIDDEN keeps the keyboard hidden when the window regains focus,
            // while the next call closes the one open now.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void removeFocusListener(View rootView) {
        if (rootView == null) {
            return;
        }

        // Only the listener from the last attach is removed, and only if it was added to this
        // root's observer.
        observer = rootView.getViewTreeObserver();
        if (observer != null && focusListener != null) {
            observer.removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    public void attachFocusListener(Context context, View rootView) {
        if (context == null || rootView == null) {
            return;
        }

        View focusedView = rootView.findFocus();

        // The delayed show holds the context weakly and skips if the context has been collected in
        // the meantime.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        if (focusedView != null) {

            focusedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contextRef.get() == null) {
                        return;
                    }
                    showKeyboardForced(contextRef.get(), focusedView);
                }
            }, 500);
        }

        observer = rootView.getViewTreeObserver();
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // If focus moves to a non-EditText, or is cleared so newFocus is null, the
                // keyboard is hidden through the old view's window token.
                if (newFocus instanceof EditText) {
                    showKeyboardImplicit(context, newFocus);
                } else {
                    hideKeyboard(context, oldFocus);
                }
            }
        };
        // This replaces the stored listener, so an earlier one stays registered unless
        // removeFocusListener ran first, as setupKeyboard does.
        observer.addOnGlobalFocusChangeListener(focusListener);
    }

    public void showKeyboardImplicit(Context context, View viewToFocus) {
        if (context == null || viewToFocus == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore, unlike SHOW_FORCED below.
        imm.showSoftInput(viewToFocus, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showKeyboardForced(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Moves focus to the field and shows the keyboard for it.
     */
    public void showKeyboard(Activity activity, EditText field) {
        if (activity == null || field == null) {
            return;
        }
        field.requestFocus();
        showKeyboardImplicit(activity, field);
    }

    /**
     * Makes the keyboard follow focus inside rootView, replacing a listener set up before.
     */
    public void setupKeyboard(Activity activity, View rootView) {
        removeFocusListener(rootView);
        attachFocusListener(activity, rootView);
    }
}
