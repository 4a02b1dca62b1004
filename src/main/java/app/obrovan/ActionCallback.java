/*
 * Dismiss callback for ActionNotificationPresenter that notifies the presenter's tip listener once
 * the base cleanup has run.
 */
package app.obrovan;

import tips.TipManager;

class ActionCallback extends BaseNotificationPresenter.PresenterCallback {

    final ActionNotificationPresenter presenter;

    ActionCallback(ActionNotificationPresenter presenter) {
        // PresenterCallback is an inner class, so this qualified super call binds it to the given
        // presenter as its enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void onCleanup() {
        TipManager.TipStateListener listener = presenter.listener;

        if (listener != null) {
            listener.onTipAction();
        }

    }


}
