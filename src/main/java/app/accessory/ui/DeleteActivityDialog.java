/*
 * show() stores the accessory, activity and callback and puts up the confirmation dialog, first
 * resetting any deletion already started. The request starts through the base class. Once the base
 * start() succeeds, the dialog closes and the callback hears onDeleted(), and the server outcome
 * comes through onSuccess() or onError(). Either outcome is forwarded only while both the callback
 * and the request are held, and finish() then drops the dialog and the activity.
 */
package app.accessory.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.camera.removal.FirmwareUpdateView.UpdatePermissions;
import app.util.DialogUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.activity.EventActivity;

/**
 * Shows the delete confirmation dialog for an activity, runs the deletion
 * and reports the outcome to the callback.
 */
public class DeleteActivityDialog extends BaseCancelableRequest<Void> implements LogiResultCallback<Void> {

    private DeleteCallback callback;

    private String accessoryId;
    private EventActivity activity;

    private AlertDialog dialog;

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }

        dialog.dismiss();
        dialog = null;
    }

    @Override
    protected CancelableRequest createRequest() {
        // The activity's id identifies what to delete, and this object receives the result.
        return CircleClientApplication.getInstance().getActivitiesManager().deleteActivity(accessoryId, activity.getId(), this);
    }

    @Override
    public boolean onError(LogiError error) {
        if (callback != null && request != null) {
            callback.onError(error);
        }
        finish();
        return true;
    }

    @Override
    protected void finish() {
        super.finish();
        dialog = null;
        // With the activity cleared, show() must run again before another deletion.
        activity = null;
    }

    @Override
    protected boolean start() {
        if (!super.start()) {
            return false;
        }
        dismissDialog();
        callback.onDeleted(activity);
        return true;
    }

    @Override
    protected DeleteCallback getListener() {
        return callback;
    }

    /**
     * Decline path: closes the dialog, sends onCancel() and finishes without starting any request.
     */
    public void cancelDeletion() {
        dismissDialog();

        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }

    public void show(Context context, String accessoryId, EventActivity activity, DeleteCallback listener, UpdatePermissions updatePermissions) {
        // A deletion already started is reset before the new one is set up.
        if (isStarted()) {
            reset();
        }

        this.accessoryId = accessoryId;
        this.activity = activity;
        this.callback = listener;

        dialog = DialogUtils.showDeleteDialog(context, new DialogUtils.PositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button goes through the base class's cancelRequest(); the decline
                // button runs cancelDeletion().
                cancelRequest();
            }
        }, new DialogUtils.NegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDeletion();
            }
        });

        DialogUtils.showDialogSafely(dialog, updatePermissions);
    }

    @Override
    public void onSuccess(Void result) {
        if (callback != null && request != null) {
            callback.onSuccess(null);
        }
        finish();
    }

    @Override
    public void reset() {
        cancelPending();
    }

    @Override
    protected void onDestroy() {
        // Only the callback is dropped, so the null checks in onSuccess() and onError() then
        // report nothing.
        this.callback = null;
    }

    public interface DeleteCallback extends LogiResultCallback<Void> {

        void onDeleted(EventActivity activity);

        void onCancel();
    }
}
