/*
 * Shows the filter panel tip beside the anchor view and reports its dismissal to a
 * TipStateListener through ActionCallback.
 */
package app.obrovan;

import android.view.View;

import tips.FilterPanelTip;
import tips.TipManager;

public class ActionNotificationPresenter extends BaseNotificationPresenter {

    TipManager.TipStateListener listener;

    public ActionNotificationPresenter(View anchorView, TipManager.TipStateListener listener) {
        super(anchorView);
        this.listener = listener;

    }

    protected void showDialog() {
        if (dialog == null) {
            // The tip is built once and reused; later calls only refocus it when it is not already
            // shown.
            dialog = new FilterPanelTip(anchorView, createCallback());
        }

        if (!dialog.isShown()) {
            dialog.focusAction();
        }
    }

    @Override
    protected PresenterCallback createCallback() {
        return new ActionCallback(this);
    }

    public void onShow() {
        showDialog();
    }

    /**
     * ActionCallback reads this field at dismissal time, so the listener set most recently is the
     * one notified.
     */
    public void setListener (TipManager.TipStateListener listener) {
        this.listener = listener;
    }
}
