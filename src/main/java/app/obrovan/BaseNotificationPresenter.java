/*
 * Base for tip presenters that hold at most one TipController at a time in the dialog field, which
 * subclasses create lazily. pause() dismisses the tip but keeps the reference so resume() can
 * refocus it, while dismissAndClear() and dismissMatching() also drop it. The callback from
 * createCallback() runs the dismissal chain in this order: report the tracked paths, clear the
 * dialog, then call the subclass hook.
 */
package app.obrovan;

import android.content.Context;
import android.view.View;

import analytics.Analytics2;

import tips.BaseTip;
import tips.TipController;
import tips.TipEvent;
import tips.TipSection;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNotificationPresenter {
    protected TipController dialog;
    private boolean paused;
    private List<String> pendingFiles = new ArrayList<>();
    protected View anchorView;


    public BaseNotificationPresenter(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Duplicates are ignored, so each path is reported once per dismissal.
     */
    protected void trackFile(String file) {
        if (!pendingFiles.contains(file)) {
            pendingFiles.add(file);
        }
    }

    public void dismissMatching(TipEvent event) {
        if (dialog != null) {
            // Only a tip whose event predicate accepts the event is closed, and onHide runs only
            // in that case.
            if (dialog.getEventPredicate().matches(event)) {
                dialog.dismiss();
                dialog = null;
                onHide();
            }
        }
    }

    public void pause() {
        if (dialog != null) {
            dialog.dismiss();
            paused = true;
        }
    }

    public void resume() {
        if (dialog != null) {
            dialog.focusAction();
            paused = false;

        }
    }

    protected void dismissAndClear() {
        if (dialog != null) {
            dialog.dismiss();

        }
        dialog = null;
    }

    protected void onHide() {

    }

    protected Context getContext() {
        return anchorView.getContext();
    }

    protected PresenterCallback createCallback() {
        return new PresenterCallback();
    }

    /**
     * With no current tip any section is allowed; otherwise the current tip's section predicate
     * decides.
     */
    public boolean isAllowed(TipSection section) {
        return dialog == null || dialog.getSectionPredicate().matches(section);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShown();
    }

    protected class PresenterCallback implements BaseTip.DismissListener {

        /**
         * This method is final, so every subclass callback keeps this order. Paths are reported
         * only while a dialog is still set, then the possibly overridden dismissAndClear runs,
         * then onCleanup.
         */
        @Override
        public final void onDismiss() {
            if (null != dialog) {
                deleteFiles();
            }
            dismissAndClear();
            onCleanup();
        }


        protected void onCleanup() {

        }

        /**
         * Passes each tracked path to Analytics2.trackAction and leaves the list unchanged.
         */
        private void deleteFiles() {
            for (String path : pendingFiles) {
                Analytics2.trackAction(path);
            }
        }
    }
}
