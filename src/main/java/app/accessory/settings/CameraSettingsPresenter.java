package app.accessory.settings;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.ProductDetailsFragment;

/**
 * Presenter of the product details page: the service and app versions, and the "what's new" note.
 */
public class CameraSettingsPresenter extends BasePresenter<ProductDetailsFragment, SettingsQuery> {

    /**
     * The service version the model keeps as its accessory key; null before it is known.
     */
    public String getSerialNumber() {
        return getModel() != null ? getModel().getAccessoryKey() : null;
    }

    /**
     * The app version line.
     */
    public String getAccessoryName() {
        return getModel() != null ? getModel().getVersionString() : null;
    }

    public void refreshSettings() {
        if (getView() != null) {
            getView().showWhatsNew();
        }
    }
}
