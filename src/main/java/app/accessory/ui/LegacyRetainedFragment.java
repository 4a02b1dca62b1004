/*
 * Retained fragment that holds a password-change dialog and an info request handler across
 * configuration changes and cancels them on release.
 */
package app.accessory.ui;

@Deprecated
public class LegacyRetainedFragment extends BaseRetainedFragment  {

    private SignOutHandler cancelHandler;
    private PasswordChangeDialog passwordDialog;
    private InfoRequestHandler sessionHelper;

    @Override
    public void releaseResources() {
        // initialize() must run first, because it creates both helpers.
        passwordDialog.reset();
        sessionHelper.cancel();
        if (cancelHandler != null) {
            cancelHandler.cancel();
        }
    }

    @Override
    public void initialize() {
        passwordDialog = new PasswordChangeDialog();
        sessionHelper = new InfoRequestHandler();
    }
}
