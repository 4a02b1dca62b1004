/*
 * Keeps the account screen's password and lock controls in line with the lock flag, reading the
 * flag on start and again after each successful lock change. registerListeners and
 * unregisterListeners start the model's password-change and lock-change flows, respectively, with
 * the view's context.
 */
package app.accessory.settings;

import app.camera.removal.UpdateLockToggle;
import app.event.EventPayload;
import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.ManageAccountFragment;

public class LockStatePresenter extends BasePresenter<ManageAccountFragment, SettingsQuery> {

    private void refreshLockState() {
        UpdateLockToggle store = new UpdateLockToggle();
        boolean isFlagSet = store.isLockChangesEnabled();

        getView().setChangePasswordDisabled(isFlagSet);
        getView().setLockState(isFlagSet);
    }

    @Override
    public void onActionReceived(EventPayload aEvent) {
        switch (aEvent.getType()) {
            case ON_LOCK_CHANGE_SET_SUCCESS:
                refreshLockState();
                break;
        }
    }

    @Override
    protected void onStarted() {
        // The base start runs before the first refresh reads the flag.
        super.onStarted();
        refreshLockState();
    }

    public void registerListeners() {
        getModel().startPasswordChange(getView().getContext(), this);
    }

    public void unregisterListeners() {
        getModel().startLockChange(getView().getContext(), this);
    }
}
