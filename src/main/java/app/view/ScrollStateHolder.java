package app.view;

import android.view.View;

/**
 * Keeps a view's state while the view is destroyed and made again, for example across a fragment's
 * view being recreated. attach and detach bracket the time the view exists; save and restore keep
 * the state between two views.
 */
public interface ScrollStateHolder<V extends View> {

    void attach(V view);

    void detach(V view);

    void save(V view);

    void restore(V view);

    default void saveState(V view) {
        save(view);
    }

    default void restoreState(V view) {
        restore(view);
    }
}
