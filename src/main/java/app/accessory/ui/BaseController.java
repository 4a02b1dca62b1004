package app.accessory.ui;

/**
 * A controller that holds requests or dialogs on behalf of a model. The model calls clear when it
 * is released, so nothing it created outlives it.
 */
public abstract class BaseController {

    public abstract void clear();
}
