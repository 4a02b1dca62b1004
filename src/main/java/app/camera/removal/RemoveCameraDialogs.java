/*
 * Drives camera removal from settings and the dialogs that follow it. resetAndDelete starts a
 * reset-and-delete request and records the pending accessory id. Its success or failure callback
 * clears that id and dispatches an event through the SettingsQuery presenter. showRemoveDialog
 * then builds a dialog whose buttons depend on how many accessories remain, and each button
 * dispatches its own event. setPresenter must be called before resetAndDelete and
 * showRemoveDialog, and setContext before showRemoveDialog. The pending id, camera name and reset
 * flag are shared between these steps.
 */
package app.camera.removal;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.CameraResetDeleteExecutor;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.List;

import analytics.Analytics2;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.event.EventPayload;
import app.event.EventPayload.PayloadKey;
import app.event.EventType;
import app.event.SettingsQuery;
import app.util.DialogUtils;
import ke.a_2;

public class RemoveCameraDialogs {

    /**
     * Non-null only while a removal request is in progress. Callbacks ignore results once it has
     * been cleared, so a reset() call or a repeated callback dispatches nothing.
     */
    private String pendingAccessoryId;
    private AccessoryRepository cameraService;
    private DeviceCleanupManager cameraRepository;

    /**
     * Set when the last camera was removed, and cleared again by the logout and add buttons.
     */
    private boolean removalFinished;
    private boolean isReset = false;

    private String cameraName;
    private SettingsQuery presenter;
    private Context context;

    public RemoveCameraDialogs(AccessoryRepository cameraService, DeviceCleanupManager cameraRepository) {
        this.cameraService = cameraService;
        this.cameraRepository = cameraRepository;
    }
    /**
     * The dialog is keyed on the number of remaining accessories. With one left, OK reports that
     * accessory's id. With none left, the selection is cleared and logout/add buttons are offered.
     * With more, OK reports a multiple-left event.
     */
    private AlertDialog buildDialog(List<Accessory> accessories) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        String message = context.getString(isReset ? R.string.live_remove_camera_success : R.string.live_remove_camera_success_reset, cameraName);
        switch (accessories.size()) {
            case 1:
                builder.setPositiveButton(R.string.live_remove_camera_ok_button, (dialog, which) -> this.onOneCameraLeft(accessories, dialog, which));
                break;

            case 0:

                //this is case where user has removed only camera
                a_2.e(this.getClass().getSimpleName()).i("no accessories in the account");
                // With no accessories left, nothing can stay selected.
                presenter.setSelectedAccessoryId(null);
                removalFinished = true;
                message = context.getString(R.string.live_remove_camera_success_reset, cameraName)+context.getString(R.string.live_remove_camera_success_last);
                builder.setPositiveButton(context.getString(R.string.live_remove_camera_success_logout_button).toUpperCase(), (dialog, which) -> this.onLogoutClicked(dialog, which));
                builder.setNegativeButton(context.getString(R.string.live_remove_camera_success_add_button).toUpperCase(), (dialog, which) -> this.onAddAccessoryClicked(dialog, which));


                break;

            default:
                builder.setPositiveButton(R.string.live_remove_camera_ok_button, (dialog, which) -> this.onMultipleCamerasLeft(dialog, which));
        }


        builder.setMessage(message);

        // The dialog is returned, not shown; showRemoveDialog passes it to the presenter inside an
        // event.
        return DialogUtils.createStyledDialog(builder, context);
    }
    /**
     * Each pair becomes a payload entry. Calling it with no pairs sends an event that only carries
     * its type.
     */
    @SafeVarargs
    private final void dispatch(EventType eventType, Pair<EventPayload.PayloadKey, Object>... data) {
        EventPayload.Builder builder = EventPayload.builder().type(eventType);
        if (data != null) {
            for (Pair<PayloadKey, Object> p : data) {
                builder.put(p.first, p.second);
            }
        }
        presenter.handleEvent(builder.build());
    }

    private void onLogoutClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        removalFinished = false;
        dispatch(EventType.ON_LOG_OUT_TAP);
    }

    private void onAddAccessoryClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        removalFinished = false;
        dispatch(EventType.ON_ACCESSORY_REMOVED_ADD);

    }
    private void onOneCameraLeft(List accessories, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The size-1 case in buildDialog guarantees that index 0 exists.
        dispatch(EventType.ON_CAMERA_REMOVED_ONE_LEFT, Pair.create(PayloadKey.ACCESSORY_ID,((Accessory) accessories.get(0)).accessoryId));
    }
    private void onMultipleCamerasLeft(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The reset flag comes from the last onSuccess, so the event says whether the removed
        // camera was reset.
        if (isReset)
            dispatch(EventType.ON_CAMERA_REMOVED_MULTIPLE_LEFT_RESET);
        else
            dispatch(EventType.ON_CAMERA_REMOVED_MULTIPLE_LEFT_NO_RESET);
    }

    /**
     * Removes the accessory from the repository and clears its stored device data, using the
     * application context so this does not depend on the dialog context.
     */
    private void removeLocalData(String accessoryId) {
        cameraService.removeAccessory(accessoryId);
        cameraRepository.clearDeviceData(accessoryId, CircleClientApplication.getInstance().getApplicationContext());
    }

    public void resetAndDelete(Accessory accessory) {
        // A null accessory, an empty id or a missing presenter returns before any state changes or
        // request is sent.
        if (accessory == null || accessory.accessoryId.isEmpty())
            return;
        if (presenter == null) return;

        // Cleared at the start so a flag from an earlier removal cannot leak into this one's
        // dialog.
        isReset = false;
        CameraResetDeleteExecutor deleteExecutor = new CameraResetDeleteExecutor();
        presenter.onLogoutStateChanged(true);
        presenter.onLoggedOut();
        cameraName = accessory.name;
        pendingAccessoryId = accessory.accessoryId;
        deleteExecutor.resetAndDeleteAccessory(pendingAccessoryId, new CameraResetDeleteExecutor.CameraResetDeleteExecutorListener() {
            @Override
            public void onFailure(boolean isReset) {
                if (pendingAccessoryId == null) {
                    return;
                }
                pendingAccessoryId = null;
                dispatch(EventType.ON_ACCESSORY_REMOVING_FAILED, Pair.create(PayloadKey.IS_ACCESSORY_RESET, isReset),Pair.create(PayloadKey.CAMERA_NAME, cameraName));
            }

            @Override
            public void onSuccess(boolean isReset, String accessoryId) {
                Analytics2.trackAction("circle.action.camera.remove.settings");
                // Local data is removed before the pending-id check, so it is cleared even when
                // the result is otherwise ignored.
                removeLocalData(accessoryId);
                if (pendingAccessoryId == null) {
                    return;
                }
                pendingAccessoryId = null;

                // Stored for buildDialog and onMultipleCamerasLeft, which run after this callback.
                RemoveCameraDialogs.this.isReset = isReset;
                dispatch(EventType.ON_ACCESSORY_REMOVED, Pair.create(PayloadKey.ACCESSORY_ID,accessoryId),Pair.create(PayloadKey.IS_ACCESSORY_RESET, isReset), Pair.create(PayloadKey.CAMERA_NAME, cameraName));
            }
        });
    }

    /**
     * Clearing the pending id makes outstanding callbacks drop their dispatch, and the context is
     * released.
     */
    public void reset() {
        pendingAccessoryId = null;
        setContext(null);
    }

    public boolean showRemoveDialog(List<Accessory> accessories) {

        // buildDialog needs the context and presenter set. In the zero-left case, building the
        // dialog also updates the presenter's selection and removalFinished.
        dispatch(EventType.ON_REMOVE_ACCESSORY_LIST_UPDATE_DIALOG, Pair.create(PayloadKey.DIALOG, buildDialog(accessories)));
        presenter.onLoggedOut();
        return true;

    }

    public boolean isRemovalFinished() {
        return removalFinished;
    }
    public boolean isRemovingAccessory(String accessoryId) {
        // Returns false when no removal is pending, even if the given id matches nothing.
        return pendingAccessoryId != null && accessoryId.equals(pendingAccessoryId);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Newer data for the accessory being removed keeps the name the result dialog shows current.
     */
    public void setAccessory(Accessory accessory) {
        if (accessory != null && accessory.accessoryId.equals(pendingAccessoryId)) {
            cameraName = accessory.name;
        }
    }

    public void setPresenter(SettingsQuery presenter) {
        this.presenter = presenter;
    }
}
