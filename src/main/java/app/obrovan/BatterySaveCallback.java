/*
 * Dismiss callback for BatterySaveNotificationPresenter that cancels the pending auto-hide and
 * records the tip as shown.
 */
package app.obrovan;

class BatterySaveCallback extends BaseNotificationPresenter.PresenterCallback {

    final BatterySaveNotificationPresenter presenter;

    BatterySaveCallback(BatterySaveNotificationPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void onCleanup() {
        presenter.handler.removeCallbacksAndMessages(null);
        presenter.markShown();
    }


}
