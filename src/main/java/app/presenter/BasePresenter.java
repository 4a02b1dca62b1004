/*
 * Base presenter that holds a context, a view and a model and exposes empty lifecycle hooks for
 * subclasses. attach supplies the context and view, setModel stores the model and calls
 * onModelSet, start2 runs onStarted, and stop unregisters from the model and calls onStopped.
 */
package app.presenter;

import android.content.Context;
import android.os.Bundle;

import app.event.EventPayload;
import app.event.QueryClient;

public class BasePresenter<V, M extends QueryClient> implements QueryClient.ResultListener {

    private Context context;
    private M model;
    private V view;

    public final void setModel(M model) {
        this.model = model;

        onModelSet();
    }

    protected final Context getContext2() {
        return context;
    }

    protected final Context getContext() {
        return context;
    }

    protected final M getModel() {
        return model;
    }

    protected final V getView() {
        return view;
    }

    @Override
    public void onActionReceived(EventPayload eventPayload) {
    }

    public final void attach(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public final void start2() {
        // getModel() returns null until setModel has been called, so onStarted never runs before a
        // model exists.
        if (getModel() == null) { // do not execute until we have a model set
            return;
        }

        onStarted();
    }

    public final void stop() {
        // Stopping without a model still calls onStopped; there is simply nothing to unregister.
        if (getModel() != null) {
            getModel().removeListener(this);
        }

        onStopped();
    }

    protected void onStarted() {
    }

    protected void onStopped() {
    }

    protected void onModelSet() {
    }

    public void restoreState(Bundle savedState) {
    }

    public void saveState(Bundle outState) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
