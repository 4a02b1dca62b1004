/*
 * Holds one injected SignOutHandler plus at most one PasswordChangeDialog and one
 * LockChangeRequest. Each create method resets the instance it replaces before building a new one.
 * cancelAll cancels the sign-out and resets only the password dialog, while clear resets and drops
 * both change requests and leaves the sign-out running.
 */
package app.accessory.ui;

public class SignOutController extends BasePresenter {
    private PasswordChangeDialog lockChangeRequest;
    private LockChangeRequest changeRequest;
    private SignOutHandler tokenHandler;

    public SignOutController(SignOutHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }

    public void cancelAll() {
        if (tokenHandler != null) {
            tokenHandler.cancel();
        }

        // The LockChangeRequest is not reset here; only clear and createChangeRequest reset it.
        if (lockChangeRequest != null) {
            lockChangeRequest.reset();
        }
    }

    public PasswordChangeDialog createLockChangeHandler() {
        if (lockChangeRequest != null) {
            lockChangeRequest.reset();
        }
        this.lockChangeRequest = new PasswordChangeDialog();

        return this.lockChangeRequest;
    }

    public LockChangeRequest createChangeRequest() {
        if (this.changeRequest != null) {
            this.changeRequest.reset();
        }
        this.changeRequest = new LockChangeRequest();

        return this.changeRequest;
    }

    /**
     * Resets and drops both change requests. A sign-out in flight is left running, so it can be
     * picked up again through getSignOutHandler.
     */
    @Override
    public void clear() {
        if (lockChangeRequest != null) {
            lockChangeRequest.reset();
            lockChangeRequest = null;
        }
        if (changeRequest != null) {
            changeRequest.reset();
            changeRequest = null;
        }
    }

    public SignOutHandler getSignOutHandler() {
        return tokenHandler;
    }
}
