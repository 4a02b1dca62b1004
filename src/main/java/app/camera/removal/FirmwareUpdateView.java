/*
 * Contract for the view that hosts firmware updates: it reports update state, screen mode and
 * firmware support, and it receives errors as a LogiErrorCallback.
 */
package app.camera.removal;

import android.view.View;

import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.domain.model.ViewMode;

import controller.StreamPresenter;

public interface FirmwareUpdateView extends LogiErrorCallback {
    StreamPresenter.LiveErrorListener getUpdateState();
    boolean isUpdating();    
    boolean isFullScreen();
    ViewMode getViewMode();
    View getPromptView();
    boolean isFirmwareSupported();
    /**
     * FirmwareUpdateManager passes this to DialogUtils.showDialogSafely with the dialogs it shows.
     */
    interface UpdatePermissions {
        boolean canStartUpdate();
        boolean canShowPrompt();
    }
}
