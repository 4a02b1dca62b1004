/*
 * Bound service that supplies the camera selection screen with the accessory list and with one
 * snapshot per camera. The camera list arrives as JSON in the start intent or through
 * setClientForAccessoriesSnapshots. Snapshots are read from cache first, in parallel. A cached
 * image that fails validation is still shown if present, while a fresh one is fetched from the
 * network. Running frame tasks are tracked in getFrameTaskList, so network refreshes are skipped
 * while any task is active and all tasks can be cancelled on destroy. Results go to whichever
 * clients are set, and the reset methods detach them.
 */
package com.garnelix.circle.data.network.accessory;

import json.JsonSerializerBuilder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiResultDecoratorCondition;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;

import accessory.frame.FrameLoaderFactory;

import app.logging.LoggingService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.di.ActivityListener;

import nb.ActivityTracker;

import app.devices.AccessoryRepository;

import u8.SnapshotCacheValidator;

import app.media.AccessoryFrameTask;

public class CameraSelectionService extends LoggingService implements ActivityListener {
    public static final String TAG = "CameraSelectionService";

    public enum IntentKeys {
        ACCESSORY_LIST
    }

    /**
     * accessoryRepository and accountManager are package-private so
     * CameraSelectionService_MembersInjector can assign them; they are null until injection runs.
     */
    AccessoryRepository accessoryRepository;

    AccountManager accountManager;
    FrameLoaderFactory frameSourceFactory;

    public class Binder extends android.os.Binder {
        public CameraSelectionService getService() {
            return CameraSelectionService.this;
        }
    }

    private final Binder binder = new Binder();

    public interface AccessorySnapshotClient {
        void onAccessorySnapshotReceived(Bitmap image, final String id);

    }

    private LogiResultCallback<List<Accessory>> accessoryListClient;
    /**
     * Set by each start intent, or by setClientForAccessoriesSnapshots only when still null.
     */
    private List<CameraSelectionActivity.CameraItem> accessoryList;

    private AccessorySnapshotClient accessorySnapshotClient;

    private ApplicationPreferences preferences;

    private CancelableRequest accessoriesRequest;

    /**
     * Holds frame tasks between their onStarted and their onCancelled or onFinished callbacks; an
     * empty list means no load is running.
     */
    private List<AsyncTask> getFrameTaskList = new ArrayList<>();

    private void cancelAccessoriesUpdating() {
        if (accessoriesRequest != null) {
            accessoriesRequest.cancel();
        }
    }

    private void cancelDownloadTasks() {
        for (AsyncTask task : getFrameTaskList) {
            // false lets a running task finish its current work instead of interrupting its
            // thread.
            task.cancel(false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        ActivityTracker.register(this);
        super.onCreate();
        // frameSourceFactory is created here, and every frame loader later comes from it, so this
        // must run before any start command.
        initManagers();
    }

    @Override
    public void onDestroy() {
        // Stops the pending list request and the frame loads so they do not report into a
        // destroyed service.
        cancelAccessoriesUpdating();
        cancelDownloadTasks();
        super.onDestroy();
    }

    private abstract class GetFrameListener implements AccessoryFrameTask.FrameListener {
        @Override
        public void onStarted(AsyncTask task) {
            getFrameTaskList.add(task);
        }

        @Override
        public void onCancelled(AsyncTask task) {
            getFrameTaskList.remove(task);
        }

        @Override
        public void onFinished(AsyncTask task) {
            getFrameTaskList.remove(task);
        }

        @Override
        public abstract void onResult(Bitmap bitmap, String accessoryId);
    }

    private class GetFrameCloudListener extends GetFrameListener {
        @Override
        public void onResult(Bitmap bitmap, String accessoryId) {
            onImageLoaded(bitmap, accessoryId);
        }
    }

    private class GetFrameCacheListener extends GetFrameListener {
        @Override
        public void onResult(Bitmap bitmap, String accessoryId) {
            // A stale or missing cache entry triggers a network fetch. A stale bitmap that is not
            // null is still delivered at once and later replaced by the network result, while a
            // null one delivers nothing here.
            if (!isSnapshotFromCacheValid(accessoryId)) {
                loadSnapshotFromNetwork(accessoryId);
                if (bitmap == null) {
                    return;
                }
            }
            onImageLoaded(bitmap, accessoryId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previously parsed list and starts no loads.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // Tasks started for the previous list are asked to stop before the list is replaced.
        cancelDownloadTasks();
        String accesoryListJson = intent.getStringExtra(IntentKeys.ACCESSORY_LIST.toString());
        Type accessoryListType = new TypeToken<ArrayList<CameraSelectionActivity.CameraItem>>() {
        }.getType();
        // The TypeToken keeps the element type CameraItem, which a raw ArrayList class would
        // erase.
        accessoryList = new JsonSerializerBuilder().build().fromJson(accesoryListJson, accessoryListType);
        loadSnapshotsFromCache();
        return super.onStartCommand(intent, flags, startId);
    }

    public void updateImagesFromNetwork() {
        // skip while earlier loading tasks are still active
        if (!getFrameTaskList.isEmpty()) {
            return;
        }
        if (accessoryList == null) {
            return;
        }
        // Each camera gets its own network task; they run on AsyncTask.SERIAL_EXECUTOR, so the
        // downloads happen one after another.
        for (CameraSelectionActivity.CameraItem camera : accessoryList) {
            loadSnapshotFromNetwork(camera.getCameraId2());
        }
    }

    private void loadSnapshotsFromCache() {
        if (accessoryList == null || accessoryList.isEmpty()) {
            return;
        }
        List<AccessoryFrameTask> tasks = new ArrayList<>();
        GetFrameCacheListener resultListener = new GetFrameCacheListener();
        for (int i = 0; i < accessoryList.size(); i++) {
            String cameraId = accessoryList.get(i).getCameraId2();
            // Cameras without an id are skipped, so three items with one null id start two tasks.
            if (cameraId != null) {
                tasks.add(new AccessoryFrameTask(getApplicationContext(), cameraId, frameSourceFactory.createStaticLoader(), resultListener));
            }
        }
        // All tasks are built before any starts, and THREAD_POOL_EXECUTOR lets cache reads for
        // different cameras run in parallel.
        for (AccessoryFrameTask task : tasks) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void loadSnapshotFromNetwork(String accessoryId) {
        new AccessoryFrameTask(getApplicationContext(), accessoryId, frameSourceFactory.createNetworkLoader(false), new GetFrameCloudListener())
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void initManagers() {
        this.preferences = CircleClientApplication.getInstance().getPreferences();
        frameSourceFactory = new FrameLoaderFactory(preferences);
    }


    public void setAccessoryListClient(LogiResultCallback<List<Accessory>> accessoryListClient) {
        this.accessoryListClient = accessoryListClient;
        onClientForAccessoryListReady();
    }

    /**
     * A list already set by the start intent or an earlier call is kept and the argument is
     * ignored; the client is always replaced and cached snapshots are reloaded for it.
     */
    public void setClientForAccessoriesSnapshots(ArrayList<CameraSelectionActivity.CameraItem> accessoryList, AccessorySnapshotClient client) {
        if (this.accessoryList == null) {
            this.accessoryList = accessoryList;
        }
        this.accessorySnapshotClient = client;
        onClientForAccessorySnapshotsReady();
    }


    private boolean isSnapshotFromCacheValid(String cameraId) {
        SnapshotCacheValidator snapshotCacheValidator = new SnapshotCacheValidator(getApplicationContext(), preferences);
        return snapshotCacheValidator.isValid(cameraId);
    }

    private void onClientForAccessoryListReady() {
        updateAccessoryList();
    }

    private void onClientForAccessorySnapshotsReady() {
        loadSnapshotsFromCache();
    }

    private void onImageLoaded(Bitmap image, final String cameraId) {
        if (image == null) {
            return;
        }
        if (accessorySnapshotClient == null) {
            // With no client to take the bitmap, its pixel memory is freed right away, so the
            // bitmap must not be used afterwards.
            image.recycle();
            return;
        }
        accessorySnapshotClient.onAccessorySnapshotReceived(image, cameraId);
    }


    private void updateAccessoryList() {
        // The condition is checked when the result arrives, so calling resetAccessoryListClient
        // before then makes it return false; the returned request is kept so onDestroy can cancel
        // it.
        accessoriesRequest = accessoryRepository.listAccessories(accountManager.getAccountID(),
                LogiResultUtils.getLogiResultSafeCb(accessoryListClient, new LogiResultDecoratorCondition.AllowCondition() {
                    @Override
                    public boolean allowCallback() {
                        return accessoryListClient != null;
                    }
                }, this));
    }

    public void resetAccessoryListClient() {
        accessoryListClient = null;
    }

    public void resetAccessorySnapshotClient() {
        accessorySnapshotClient = null;
    }
}
