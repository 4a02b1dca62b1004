package app.obrovan;

class ClearCallbacksTask extends BaseNotificationPresenter.PresenterCallback {
    final ObroVanTrialPresenter presenter;

    ClearCallbacksTask(ObroVanTrialPresenter presenter) {
        // PresenterCallback is an inner class, bound to the presenter
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void onCleanup() {
        // Cancels every pending trial check posted on the presenter's handler.
        presenter.handler.removeCallbacksAndMessages(null);
    }
}
