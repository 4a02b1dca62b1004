package common;

import app.camera.removal.FirmwareUpdateView;

/**
 * Shows dialogs for a screen.
 */
public interface DialogHost {

    /**
     * Tells the dialog helpers whether the screen can show a dialog now.
     */
    interface DialogCallback extends FirmwareUpdateView.UpdatePermissions {
    }
}
