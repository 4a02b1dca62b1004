/*
 * Implements a tip shown as a snackbar over an anchor view, with subclasses supplying the text and
 * the events that should dismiss it. Setup is lazy: initialize builds the snackbar, its callback
 * and both predicates, and each TipController entry point runs it on first use. A snackbar
 * callback keeps the shown flag in sync and forwards code-0 dismissals to the dismiss listener.
 * Equality and hashing use the title text, so two tips of one class with the same title count as
 * the same tip.
 */
package tips;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.garnelix.circle.R;

import app.ui.SnackbarBuilder;

public abstract class BaseTip implements TipController {
    /**
     * Guards the one-time setup in initialize; each public accessor checks it first.
     */
    private boolean initialized;

    /**
     * Built by createEventPredicate during initialize and null until then.
     */
    protected EventPredicate eventPredicate;

    private DismissListener dismissListener;

    protected SectionPredicate sectionPredicate;

    private Snackbar snackbar;

    private SnackbarCallback snackbarCallback;

    /**
     * Set by the snackbar callbacks through markShown and markHidden, not by the show or dismiss
     * calls. It changes only once the snackbar reports back.
     */
    private boolean shown;

    public interface DismissListener {
        void onDismiss();
    }

    public BaseTip(View anchorView, DismissListener listener) {
        this.anchorView = anchorView;
        this.dismissListener = listener;
    }

    protected abstract String title();

    protected abstract EventPredicate createEventPredicate();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact same class keeps a subclass from comparing equal to its parent even
        // when the titles match.
        if (o == null || getClass() != o.getClass()) return false;
        BaseTip tip = (BaseTip) o;

        // title() may read resources through the anchor view's Context, so comparing or hashing
        // tips needs the anchor view.
        return title().equals(tip.title());
    }

    @Override
    public int hashCode() {
        return title().hashCode();
    }

    private View anchorView;

    private class SnackbarCallback extends Snackbar.Callback {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            markHidden();

            // Only dismissal event code 0 reaches the dismiss listener; any other code just marks
            // the tip hidden.
            if (event == 0) {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        }

        @Override
        public void onShown(Snackbar snackbar) {
            markShown();
        }
    }

    /**
     * Hook for subclasses to change snackbar styling or click handling; initialize calls it.
     */
    protected Snackbar buildSnackbar(View anchorView, boolean dismissable, View.OnClickListener dismissListener) {
        return new SnackbarBuilder(anchorView)
                .setDismissable(dismissable)
                .setDismissListener(dismissListener)
                .build();
    }

    /**
     * Builds the snackbar with the tip's title and attaches the callback that tracks visibility,
     * then creates both predicates. Calling it again replaces the snackbar and predicates with new
     * instances.
     */
    public void initialize() {
        initialized = true;
        snackbarCallback = new SnackbarCallback();
        snackbar = buildSnackbar(anchorView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.onDismiss();
            }
        });
        snackbar.setText(title());
        snackbar.addCallback(snackbarCallback);

        eventPredicate = createEventPredicate();
        sectionPredicate = createSectionPredicate();
    }

    protected Context getContext() {
        return anchorView.getContext();
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void focusAction() {
        if (!initialized)
            initialize();

        if (snackbar != null) {
            snackbar.show();
            // Expects the built snackbar layout to contain a TextView with id snackbar_action.
            final TextView action = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
            action.requestFocus();
            action.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        // Only confirm keys reach the action; other presses are consumed
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                return false;
                            default:
                                return true;
                        }
                    }
                    // Key-up and other actions are passed through, so only key-down presses are
                    // filtered.
                    return false;
                }
            });
        }
    }

    @Override
    public EventPredicate getEventPredicate() {
        if (!initialized)
            initialize();

        return eventPredicate;
    }

    @Override
    public void dismiss() {
        if (!initialized)
            initialize();

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public SectionPredicate getSectionPredicate() {
        if (!initialized)
            initialize();

        return sectionPredicate;
    }

    /**
     * Default sections for subclasses that don't override getSectionPredicate: camera selection,
     * controls, stream, settings and the battery overlay.
     */
    protected SectionPredicate createSectionPredicate() {
        return new SectionPredicate() {
            @Override
            public boolean matches(TipSection section) {
                return TipSection.CAMERA_SELECTION.equals(section) ||
                        TipSection.CONTROLS.equals(section) ||
                        TipSection.STREAM.equals(section) ||
                        TipSection.SETTINGS.equals(section) ||
                        TipSection.BATTERY_NOTIFICATION_OVERLAY.equals(section);
            }
        };
    }

    public void markHidden() {
        shown = false;
    }

    public void markShown() {
        shown = true;
    }
}
