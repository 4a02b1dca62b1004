/*
 * A presenter base that adds one pending flag, false at start, which subclasses set with
 * markPending, clear with clearPending and read with isPending.
 */
package app.accessory.settings;

import app.event.QueryClient;
import app.presenter.BasePresenter;

abstract public class PendingStatePresenter<V, M extends QueryClient> extends BasePresenter<V, M> {
    private boolean pending = false;

    public PendingStatePresenter() {
        super();
    }

    public boolean isPending() {
        return this.pending;
    }

    public void clearPending() {
        this.pending = false;
    }

    public void markPending() {
        this.pending = true;
    }
}
