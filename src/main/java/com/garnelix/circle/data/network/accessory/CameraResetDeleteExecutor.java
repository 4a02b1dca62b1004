/*
 * Removes a camera from the account, first trying a factory reset when the camera is connected.
 * resetAndDeleteAccessory fetches the accessory. A connected camera gets a ResetToFactoryDefaults
 * command raced against a ten second timer, and either the command's final state or the timer
 * leads to the delete call. A disconnected camera is deleted at once. The listener receives
 * whether the reset completed, kept in mResetted, together with the outcome of the delete.
 */
package com.garnelix.circle.data.network.accessory;

import android.os.Handler;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.comands.ResetToFactoryDefaults;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class CameraResetDeleteExecutor {
    /**
     * Ten seconds; after this the reset is abandoned and deletion goes ahead with resetted false.
     */
    private final static int EXECUTOR_TIMEOUT_MS = 10000;
    private AccessoryManager mAccessoryManager;
    private CameraResetDeleteExecutorListener mListener;
    private boolean mResetted;
    private Handler mStopExecutorOnTimeoutHandler;

    /**
     * new Handler() binds to the calling thread's Looper, so the executor must be created on a
     * thread that has one, such as the main thread.
     */
    public CameraResetDeleteExecutor() {
        mStopExecutorOnTimeoutHandler = new Handler();
        mResetted = false;

        CircleClientApplication app = CircleClientApplication.getInstance();
        mAccessoryManager = app.getAccessoryManager();
    }

    /**
     * The listener is stored for all later callbacks; a second call replaces it for any run still
     * in progress.
     */
    public void resetAndDeleteAccessory(String accessoryId, CameraResetDeleteExecutorListener listener) {
        mListener = listener;
        mAccessoryManager.getAccessoryById(accessoryId, new GetAccessoryCallback());
    }

    private void cancelExecutorTimeoutHandler() {
        // Passing null removes every pending runnable, which here is only the reset timeout.
        mStopExecutorOnTimeoutHandler.removeCallbacksAndMessages(null);
    }

    private void deleteAccessory(String accessoryId) {
        mAccessoryManager.deleteAccessory(accessoryId, new DeleteCameraCallback(accessoryId));
    }

    public interface CameraResetDeleteExecutorListener {
        void onSuccess(boolean resetted, String accessoryId);

        void onFailure(boolean resetted);
    }

    private class GetAccessoryCallback implements LogiResultCallback<Accessory> {

        @Override
        public boolean onError(LogiError error) {
            // If the accessory cannot be fetched, nothing is reset or deleted, so failure is
            // reported with resetted false.
            mListener.onFailure(false);
            return true;
        }

        @Override
        public void onSuccess(Accessory accessory) {
            if (accessory.isConnected()) {
                String cmdId = mAccessoryManager.executeCommand(accessory.accessoryId, new ResetToFactoryDefaults(), new ResetCommandCallback(accessory.accessoryId));
                // Whichever comes first wins: a final command state cancels this runnable, and
                // this runnable cancels the command by the id that executeCommand returned.
                mStopExecutorOnTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAccessoryManager != null) {
                            mAccessoryManager.cancelCommand(cmdId);
                        }
                        mResetted = false;
                        deleteAccessory(accessory.accessoryId);
                    }
                }, EXECUTOR_TIMEOUT_MS);
            } else {
                mResetted = false;
                deleteAccessory(accessory.accessoryId);
            }
        }
    }

    class ResetCommandCallback implements CommandExecutor.CommandStateCallback {

        private String mAccessoryId;

        public ResetCommandCallback(String accessoryId) {
            this.mAccessoryId = accessoryId;
        }

        @Override
        public void onStateChanged(CommandStateResponse state) {
            CommandStateResponse.State commandState = state.state;
            if (commandState == CommandStateResponse.State.Failed ||
                    commandState == CommandStateResponse.State.Complete) {

                cancelExecutorTimeoutHandler();

                // Failed still leads to deletion, only with resetted false; Complete sets it true.
                mResetted = state.state == CommandStateResponse.State.Complete;
                deleteAccessory(mAccessoryId);
            }
        }

        @Override
        public boolean onError(LogiError error) {
            // A transport error ends the run without deleting the accessory.
            cancelExecutorTimeoutHandler();
            mListener.onFailure(false);
            return true;
        }
    }


    private class DeleteCameraCallback implements LogiResultCallback<Void> {

        String accessoryId;

        DeleteCameraCallback(String accessoryId) {
            this.accessoryId = accessoryId;
        }

        @Override
        public boolean onError(LogiError error) {
            // Reports whether the reset went through even though the deletion failed.
            mListener.onFailure(mResetted);
            return false;
        }

        @Override
        public void onSuccess(Void object) {
            mListener.onSuccess(mResetted, accessoryId);
        }
    }
}
