package stream;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;

import accessory.config.ErrorTimestampTracker;
import helper.ViewHelper;

/**
 * Tells the user that a camera setting change failed. Open settings are closed first, since they
 * still show the value that was not applied. At most one notice is shown at a time, and none
 * within 30 seconds of the last one being closed (ErrorTimestampTracker).
 */
public class StreamHelper {

    /**
     * The stream screen, whose settings live in a drawer.
     */
    public interface Listener {
        void closeSettingsDrawer();

        boolean isSettingsDrawerOpen();
    }

    /**
     * The camera selection screen.
     */
    public interface CameraSelectionListener {
        void closeSettings();

        boolean isSettingsOpen();
    }

    private final ErrorTimestampTracker errorTracker;
    private final ViewHelper viewHelper;
    private Activity activity;
    private Listener streamListener;
    private CameraSelectionListener selectionListener;
    private AlertDialog dialog;

    public StreamHelper(ErrorTimestampTracker errorTracker, ViewHelper viewHelper) {
        this.errorTracker = errorTracker;
        this.viewHelper = viewHelper;
    }

    public void attach(Activity activity, Listener listener) {
        this.activity = activity;
        this.streamListener = listener;
    }

    public void attach(Activity activity, CameraSelectionListener listener) {
        this.activity = activity;
        this.selectionListener = listener;
    }

    /**
     * Receives every failed change of the stream screen; a null change has nothing to report.
     */
    public void applyChange(ConfigurationChange change) {
        if (change == null) {
            return;
        }
        handleFailedChange(change);
    }

    public void handleFailedChange(ConfigurationChange change) {
        if (change == null || !viewHelper.isAlive(activity)) {
            return;
        }
        if (errorTracker.isRecentlyActive()) {
            return;
        }
        closeSettings();
        dialog = viewHelper.showChangeFailedDialog(activity, d -> onNoticeClosed());
        if (dialog != null) {
            // Blocks further notices while this one is showing.
            errorTracker.updateToMax();
        }
    }

    private void onNoticeClosed() {
        dialog = null;
        errorTracker.updateNow();
    }

    private void closeSettings() {
        if (streamListener != null && streamListener.isSettingsDrawerOpen()) {
            streamListener.closeSettingsDrawer();
        }
        if (selectionListener != null && selectionListener.isSettingsOpen()) {
            selectionListener.closeSettings();
        }
    }

    public void release() {
        viewHelper.dismiss(dialog);
        dialog = null;
        activity = null;
        streamListener = null;
        selectionListener = null;
    }
}
