/*
 * A tip whose snackbar forwards clicks to a caller-supplied action and whose text is a fixed
 * label. The tip itself is the snackbar's click listener, so a click runs the ClickAction given at
 * construction. Its sections are narrower than BaseTip's defaults.
 */
package tips;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.ui.SnackbarBuilder;

public class ClickableTip extends BaseTip implements View.OnClickListener {
    public interface ClickAction {
        void onAction();
    }


    private ClickAction clickListener;

    private String label;

    @Override
    protected Snackbar buildSnackbar(View anchorView, boolean dismissable, View.OnClickListener dismissListener) {
        // Adds this tip as the click listener alongside the dismiss handler, so onClick below runs
        // on snackbar clicks.
        return new SnackbarBuilder(anchorView)
                .setDismissable(dismissable)
                .setClickListener(this)
                .setDismissListener(dismissListener)
                .build();
    }

    public ClickableTip(View anchorView, ClickAction action, DismissListener listener, String label) {
        super(anchorView, listener);
        this.label = label;
        clickListener = action;
    }

    @Override
    public SectionPredicate getSectionPredicate() {
        // Overrides the base getter, so it builds a new predicate on each call and doesn't trigger
        // initialize. The base sectionPredicate is still created but this getter doesn't return
        // it.
        return new SectionPredicate() {
            @Override
            public boolean matches(TipSection section) {
                return TipSection.CAMERA_SELECTION.equals(section) ||
                        TipSection.CONTROLS.equals(section) ||
                        TipSection.BATTERY_NOTIFICATION_OVERLAY.equals(section);
            }
        };
    }

    @Override
    protected String title() {
        // Since equality uses the title, two ClickableTips with the same label are equal.
        return label;
    }

    @Override
    protected EventPredicate createEventPredicate() {
        return new EventPredicate() {
            @Override
            public boolean matches(TipEvent event) {
                return TipEvent.ANOTHER_CAMERA_CHOSEN.equals(event) ||
                        TipEvent.LOG_OUT_TAP.equals(event) ||
                        TipEvent.STREAM_AVAILABILITY_CHANGED_WHEN_LIVE.equals(event) ||
                        TipEvent.SETTINGS_OPENED.equals(event) ||
                        TipEvent.APP_WENT_TO_BACKGROUND.equals(event) ||
                        TipEvent.FILTER_UI_CLOSED.equals(event) ||
                        TipEvent.FILTER_UI_OPENED.equals(event);
            }
        };
    }

    protected ClickAction getClickListener() {
        return clickListener;
    }

    @Override
    public void onClick(View view) {
        // Requires a non-null action to have been passed to the constructor.
        getClickListener().onAction();
    }
}
