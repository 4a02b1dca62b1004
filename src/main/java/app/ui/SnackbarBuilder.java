package app.ui;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.garnelix.circle.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Builds the app's snackbars. A snackbar that can be dismissed, or that is indefinite, stays until
 * its action is pressed; any other goes after the long duration.
 */
public class SnackbarBuilder {

    public enum SnackbarStyle {
        DEFAULT,
        /** The app's accent background. */
        KHOLE
    }

    private final View anchorView;
    private boolean dismissable;
    private boolean indefinite;
    @StringRes
    private int actionText;
    private View.OnClickListener actionListener;
    private View.OnClickListener dismissListener;
    private View.OnClickListener clickListener;
    private SnackbarStyle style = SnackbarStyle.DEFAULT;

    public SnackbarBuilder(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * A dismissable snackbar gets an action that closes it: the set action text, or "dismiss".
     */
    public SnackbarBuilder setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    /**
     * Called when the user closes the snackbar through its dismiss action.
     */
    public SnackbarBuilder setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Called when the snackbar's body is clicked.
     */
    public SnackbarBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SnackbarBuilder setActionText(@StringRes int actionText) {
        this.actionText = actionText;
        return this;
    }

    public SnackbarBuilder setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public SnackbarBuilder setIndefinite(boolean indefinite) {
        this.indefinite = indefinite;
        return this;
    }

    public SnackbarBuilder setStyle(SnackbarStyle style) {
        this.style = style;
        return this;
    }

    /**
     * The snackbar is built with an empty text, which callers set; it is not shown yet.
     */
    public Snackbar build() {
        int duration = indefinite || dismissable ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(anchorView, "", duration);

        if (actionListener != null) {
            snackbar.setAction(actionText != 0 ? actionText : R.string.dismiss, actionListener);
        } else if (dismissable || actionText != 0) {
            final View.OnClickListener onDismiss = dismissListener;
            snackbar.setAction(actionText != 0 ? actionText : R.string.dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snackbar closes itself after its action; the listener only hears of it.
                    if (onDismiss != null) {
                        onDismiss.onClick(v);
                    }
                }
            });
        }

        if (clickListener != null) {
            snackbar.getView().setOnClickListener(clickListener);
        }

        if (style == SnackbarStyle.KHOLE) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(anchorView.getContext(), R.color.khole));
        }
        return snackbar;
    }
}
