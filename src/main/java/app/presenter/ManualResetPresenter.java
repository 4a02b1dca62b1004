/*
 * Fetches the accessory's configuration and uses the answer to show or dismiss the view's cancel
 * dialog. After a successful fetch the dialog is dismissed if the accessory is connected or
 * skipReset is set, and shown otherwise. A failed fetch always dismisses it.
 */
package app.presenter;

import com.garnelix.circle.presentation.activity.ManualResetInstructionsActivity;

import app.event.AccessoryQuery;
import app.event.EventPayload;

public class ManualResetPresenter extends BasePresenter<ManualResetInstructionsActivity, AccessoryQuery> {

    private String accessoryId;

    private boolean skipReset = false;

    @Override
    public void onActionReceived(EventPayload result) {

        switch (result.getType()) {

            case GET_ACCESSORY_CONFIG_SUCCESS: {
                if (result.getAccessory().isConnected() || skipReset) {
                    getView().dismissCancelDialog();
                } else {
                    getView().showCancelDialog();
                }
            }
            break;

            case GET_ACCESSORY_CONFIG_FAIL: {
                getView().dismissCancelDialog();
            }
            break;
        }
    }

    public void requestAccessoryConfig() {
        // Uses whatever accessoryId was set beforehand, so setAccessoryId must come first.
        getModel().getAccessoryConfig(accessoryId, this);
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public void setSkipReset(boolean skipReset) {
        this.skipReset = skipReset;
    }
}
