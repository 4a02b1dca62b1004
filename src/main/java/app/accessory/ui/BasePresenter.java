package app.accessory.ui;

/**
 * A controller that a query service hosts (see app.core.PresenterHost) and that holds requests or
 * dialogs on behalf of a model. The model calls clear when it is released, so nothing it created
 * outlives it.
 */
public abstract class BasePresenter {

    public abstract void clear();
}
