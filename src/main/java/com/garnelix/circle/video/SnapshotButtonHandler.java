/*
 * Takes a snapshot of the current video frame when the button is pressed, after a shutter sound
 * and a short white flash, and writes it to the device's Pictures collection in the background.
 * Execution goes from execute through a storage permission check to createAndSaveSnapshot, which
 * gathers the frame and its video timestamp and hands them to SnapshotSavingAsyncTask. The
 * subclass-supplied SnapshotButtonHandlerImpl chooses the format, MIME type and extension and does
 * the actual encoding. The Activity-side collaborators come in through the setters as weak
 * references. They must be set before execute is called, because several of them are dereferenced
 * without a null check on the reference itself.
 */
package com.garnelix.circle.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.AccessoryConfigurationProvider;
import com.garnelix.circle.domain.model.ViewMode;
import com.garnelix.circle.presentation.activity.PermissionHandler;

import app.util.DialogUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import app.camera.removal.FirmwareUpdateView;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import analytics.Analytics2;

import app.ui.CircleToast;

/**
 * The button is disabled for the duration of a capture and re-enabled by the flash timer, so a
 * second press cannot start a parallel capture while the flash is showing.
 */
public abstract class SnapshotButtonHandler {

    static final String TAG = "SnapshotButtonHandler";

    /**
     * The snapshot button itself; it is held strongly, unlike the collaborators below.
     */
    private View view;
    /**
     * Held weakly so the handler does not keep the context alive; it is read again at each use,
     * and a collected context turns success and error UI into silent no-ops.
     */
    private WeakReference<Context> weakContext;
    private WeakReference<ViewMode> viewMode;
    private WeakReference<PermissionHandler> permissionProviderWeakRef;
    /**
     * Album folder name, taken from the app name resource once in the constructor; on pre-R
     * devices it becomes a subfolder of Pictures.
     */
    private String dirName;
    /**
     * Created lazily on the first shutter and reused for later shots.
     */
    private MediaActionSound shutterSound;

    public interface VideoDateTimeProvider {
        DateTime getVideoDateTimeWithTZ();
    }

    public interface BitmapProvider {
        Bitmap getBitmapImage();
    }

    private WeakReference<VideoDateTimeProvider> videoDateTimeProvider;
    private WeakReference<AccessoryConfigurationProvider> cameraNameProvider;
    private WeakReference<FirmwareUpdateView.UpdatePermissions> dialogResolver;

    /**
     * Handles bitmap/byte[] etc saving lifecycle
     */
    public interface SnapshotButtonHandlerImpl<T> {
        String getMimeType();

        String getFileExtension();

        /**
         * Used on Android R and above, where the stream comes from a MediaStore entry and no
         * free-space figure is passed.
         */
        ResultState saveSnapshot(T snapshotObject, OutputStream outputStream);

        /**
         * Used below Android R; usableSpace is the free space of the target directory, so the
         * implementation can report NO_SPACE before writing.
         */
        ResultState saveSnapshot(T snapshotObject, FileOutputStream outputStream, long usableSpace);

        T getSnapshot();

        boolean checkImageSource();
    }


    /**
     * Outcome of a save; onPostExecute maps each value to a toast or an error dialog.
     */
    public enum ResultState {
        ERROR,
        NO_PERMISSIONS,
        NO_SPACE,
        SUCCESS
    }

    /**
     * This will delete unfinished temp files
     */
    private static boolean cleanTmpFiles = true;

    public SnapshotButtonHandler(Context context, View snapshotButton) {
        view = snapshotButton;
        weakContext = new WeakReference<>(context);
        dirName = context.getResources().getString(R.string.app_name);
    }

    /**
     * Saves directly when the write permission is already granted; otherwise requests a permission
     * chosen by API level and continues from the callback.
     */
    private void checkPermissionStep(String camName) {

        final PermissionHandler permissionProvider = permissionProviderWeakRef.get();
        if (permissionProvider == null) {
            Logger2.tag(getClass().getSimpleName()).logError("Activity is destroyed, impossible");
            return;
        }
        if (permissionProvider.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createAndSaveSnapshot(camName, dirName);
        } else {
            // API 33 and above request READ_MEDIA_IMAGES, API 30 to 32 request
            // READ_EXTERNAL_STORAGE, and older levels request WRITE_EXTERNAL_STORAGE.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The request code is captured so the callback can reject results meant for another
            // requester.
            final int requestCode = permissionProvider.requestCodeOf(this);
            // Unfortunately, we can't just assume that this object exists when permissions are granted
            // so, as a step forward, we are trying to save a weak refs here first.
            final WeakReference<SnapshotButtonHandler> weakRef = new WeakReference<>(this);
            permissionProvider.requestPermissions(permissions,
                    requestCode,
                    new PermissionHandler.PermissionCallback() {
                        @Override
                        public void onPermissionsResult(int callbackRequestCode, String[] permissions, int[] grantResults, FirmwareUpdateView.UpdatePermissions resolver) {
                            if (callbackRequestCode != requestCode) {
                                Logger2.tag(getClass().getSimpleName()).logError("Got not requested permission response, impossible");
                                return;
                            }
                            if (weakRef.get() == null) {
                                Logger2.tag(getClass().getSimpleName()).logError("UI element is destroyed, impossible");
                                return;
                            }

                            // Only one permission is ever requested, so the first grant result
                            // alone decides; an empty result array counts as a denial.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                weakRef.get().createAndSaveSnapshot(camName, dirName);
                            } else {
                                weakRef.get().showSnapshotError(R.string.permission_storage_failed_take_picture);
                            }
                        }
                    });
        }
    }

    public void setViewMode(WeakReference<ViewMode> viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Each precondition that fails (image source unavailable, null snapshot, collected or null
     * time provider, null timestamp) shows the same generic error dialog and stops before any
     * background work begins.
     */
    private void createAndSaveSnapshot(String fileName, String appName) {
        if (!getSnapshotButtonHandlerImpl().checkImageSource()) {
            showSnapshotError(R.string.error_snapshot_error);
            return;
        }

        Object bitmapImage = getSnapshotButtonHandlerImpl().getSnapshot();
        if (bitmapImage == null) {
            showSnapshotError(R.string.error_snapshot_error);
            return;
        }

        VideoDateTimeProvider dateTimeProvider = videoDateTimeProvider.get();
        if (dateTimeProvider == null) {
            showSnapshotError(R.string.error_snapshot_error);
            return;
        }

        DateTime videoTimeWithUtcOffset = dateTimeProvider.getVideoDateTimeWithTZ();

        if (videoTimeWithUtcOffset == null) {
            showSnapshotError(R.string.error_snapshot_error);
            return;
        }

        SnapshotSavingAsyncTask asyncTask = new SnapshotSavingAsyncTask(fileName, appName, bitmapImage, videoTimeWithUtcOffset, getSnapshotButtonHandlerImpl());
        // The thread pool executor lets this save run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Inner, non-static class: it reaches the outer handler's context, view, dialog resolver and
     * view mode from the background and UI threads.
     */
    private class SnapshotSavingAsyncTask extends AsyncTask<Void, Void, ResultState> {

        private final String cameraName;
        private final String dirName;
        private final Object snapshotObject;
        private final DateTime dateTime;
        /**
         * Written only by the pre-R branch of doInBackground on success and read in onPostExecute
         * to feed the media scanner.
         */
        private String absolutePath;
        private final SnapshotButtonHandlerImpl implementation;

        SnapshotSavingAsyncTask(String cameraName, String dirname, Object snapshotObject, DateTime dateTime, SnapshotButtonHandlerImpl implementation) {
            this.snapshotObject = snapshotObject;
            this.dateTime = dateTime;
            this.cameraName = cameraName;
            this.dirName = dirname;
            this.implementation = implementation;
        }

        /**
         * Registers the saved file with the media scanner; the success toast is posted back to the
         * view's thread only after the scan completes.
         */
        private void addFileToAlbum(String absolutePath) {

            final Context context = weakContext.get();
            if (context == null) {
                return;
            }
            MediaScannerConnection.scanFile(context, new String[]{absolutePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            String dirName = context.getResources().getString(R.string.app_name);
                            showSuccess(dirName);
                        }
                    });
                }
            });
        }


        /**
         * Shows a dialog only while both the dialog resolver and the context are still reachable;
         * otherwise the error is dropped.
         */
        private void showError(int resId) {
            if (dialogResolver.get() == null) {
                return;
            }
            if (weakContext.get() == null) {
                return;
            }

            DialogUtils.showDialogSafely(DialogUtils.showInfoDialogRes(weakContext.get(), resId), dialogResolver.get());
        }

        /**
         * albumName fills the success message format; it is the app name on the pre-R path and the
         * Pictures directory name on R and above.
         */
        private void showSuccess(String albumName) {
            Context context = weakContext.get();
            if (context == null) {
                return;
            }

            String message = context.getResources().getString(R.string.snapshot_success_msg_frmt);
            CircleToast.showTextToast(context, String.format(message, albumName), Toast.LENGTH_SHORT);
            // Tracks the save with the current view mode only if that reference is still alive.
            if (viewMode.get() != null) {
                Analytics2.trackSaveImage(viewMode.get());
            }
        }

        /**
         * Suffix for partially written files; the pre-R cleanup deletes any file with it.
         */
        static final String TMP_EXT = ".snpttmp";

        @Override
        protected ResultState doInBackground(Void... voids) {
            // Both values were checked before the task was created, so this guards only against
            // direct misuse.
            if (snapshotObject == null || dateTime == null) {
                return ResultState.ERROR;
            }

            DateTimeFormatter timestampFormat = new DateTimeFormatterBuilder()
                    .appendPattern("yyyy-MM-dd_HH-mm-ss")
                    .toFormatter();

            // Joda prints in the DateTime's own zone, so the name reflects the video's local time
            // with its UTC offset, not the phone's zone.
            String timestamp = timestampFormat.print(dateTime);
            // Slashes in the camera name become spaces before sanitizing, so the name cannot form
            // a path; the result is "<camera>_<timestamp>".
            String baseFileName = String.format("%s_%s", FileUtils.sanitizeFileName(FileUtils.replaceSlashesWithSpaces(cameraName)), timestamp);

            // On R and above the image goes through MediaStore into the shared Pictures
            // collection; older versions write a file directly into a public directory.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                final Context context = weakContext.get();
                if (context == null) {
                    return ResultState.ERROR;
                }
                final ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, baseFileName + implementation.getFileExtension());
                values.put(MediaStore.MediaColumns.MIME_TYPE, implementation.getMimeType());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_PICTURES);
                // Creates the MediaStore entry first; the bytes are written into it through the
                // returned Uri.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return ResultState.ERROR;
                }
                OutputStream outputStream = null;
                ResultState state;
                try {
                    outputStream = resolver.openOutputStream(uri);
                    state = implementation.saveSnapshot(snapshotObject, outputStream);
                } catch (FileNotFoundException e) {
                    state = ResultState.ERROR;
                }
                finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }

                // A failed or partial write removes the MediaStore entry again so no empty image
                // is left in the gallery.
                if (state != ResultState.SUCCESS) {
                    resolver.delete(uri, null, null);
                }
                return  state;

            }else {
                // Pre-R path; a directory that cannot be created is reported as a permission
                // problem.
                File dirFile = FileUtils.getOrCreateExternalDirectory(Environment.DIRECTORY_PICTURES, dirName, false);
                if (dirFile == null) {
                    Logger2.tag(getClass().getSimpleName()).logError("createExternalPublicDir: " + dirName + " finished with fail");
                    return ResultState.NO_PERMISSIONS;
                }

                // Removing all tmp files from existing directory, do that only once during the whole application flow
                if (cleanTmpFiles) {
                    File[] entries = dirFile.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String fileName) {
                            return fileName.endsWith(TMP_EXT);
                        }
                    });
                    // Leftovers come from earlier runs that were killed mid-write; deletion
                    // results are not checked.
                    for (File entry : entries)
                        entry.delete();
                    cleanTmpFiles = false;
                }

                File tempFile = null;
                String extension;
                FileOutputStream fileOutputStream;
                try {
                    // The snapshot is written to a temp file first and renamed only on success, so
                    // a half-written image never appears under the final name.
                    tempFile = File.createTempFile(baseFileName, TMP_EXT, dirFile);
                    tempFile.setWritable(true, false);
                    tempFile.deleteOnExit(); // auto delete on process exit
                    fileOutputStream = new FileOutputStream(tempFile);
                } catch (IOException e) {
                    Logger2.tag(getClass().getSimpleName()).logError("Permissions don't ready");
                    Logger2.tag(getClass().getSimpleName()).logException(e);
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    return ResultState.NO_PERMISSIONS;
                } catch (Exception | Error e) {
                    Logger2.tag(getClass().getSimpleName()).logError("Failed to createTempFile");
                    Logger2.tag(getClass().getSimpleName()).logException(e);
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    return ResultState.ERROR;
                }

                // The implementation writes the image and may return NO_SPACE or ERROR based on
                // the usable space passed in.
                ResultState result = implementation.saveSnapshot(snapshotObject, fileOutputStream, dirFile.getUsableSpace());
                extension = implementation.getFileExtension();
                // Close failures are only logged; the result from saveSnapshot still decides what
                // happens next.
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    Logger2.tag(getClass().getSimpleName()).logError("Failed to close FileStream");
                    // It won't stop us, we can do everything else
                }

                if (result != ResultState.SUCCESS) {
                    tempFile.delete(); // Removing temp file only if we don't have anything to rename
                    return result;
                }

                // Trying to create the destination file, the first name that is not taken yet is used
                File destFile = new File(dirFile.getPath(), baseFileName + extension);
                int attempt;
                for (attempt = 1; attempt < 15; attempt++) {
                    boolean createResult = false;
                    try {
                        createResult = destFile.createNewFile();
                    } catch (Exception e) {
                        // ignored, the next name is tried
                    }
                    if (createResult) {
                        break;
                    }
                    destFile = new File(dirFile.getPath(), baseFileName + " [" + attempt + "]" + extension);
                }

                // Reached only when all 14 names failed; the last candidate built, "[14]", is
                // never tried.
                if (attempt == 15) {
                    Logger2.tag(getClass().getSimpleName()).logError("Failed to create file, impossible");
                    return ResultState.ERROR;
                }

                destFile.setWritable(true);
                // The rename replaces the empty placeholder reserved above with the written temp
                // file.
                if (!tempFile.renameTo(destFile)) {
                    Logger2.tag(getClass().getSimpleName()).logError("Failed to rename temp file " + tempFile.getName());
                    return ResultState.ERROR;
                }


                absolutePath = destFile.getAbsolutePath();
                return ResultState.SUCCESS;
            }


        }


        /**
         * Runs on the UI thread; only the pre-R path needs a media scan before the toast, since
         * MediaStore inserts are already in the collection.
         */
        @Override
        protected void onPostExecute(ResultState state) {
            switch (state) {
                case SUCCESS:
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        addFileToAlbum(absolutePath);
                    }else{
                        showSuccess(Environment.DIRECTORY_PICTURES);
                    }
                    break;
                case NO_PERMISSIONS:
                    showError(R.string.permission_storage_failed_take_picture);
                    break;
                case NO_SPACE:
                    showError(R.string.error_snapshot_no_space);
                    break;
                case ERROR:
                    showError(R.string.error_snapshot_error);
                    break;
            }
        }
    }

    /**
     * MediaActionSound plays the system shutter click; the instance is kept for later shots.
     */
    private void playSound() {
        if (shutterSound == null) {
            shutterSound = new MediaActionSound();
        }
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Covers the screen with a white full-size popup for 200 ms, then dismisses it and re-enables
     * the button; if the context is gone, nothing is shown and the button stays disabled.
     */
    private void showFlash() {
        final Context context = weakContext.get();
        if (context == null) {
            return;
        }
        FrameLayout flashView = new FrameLayout(context);
        flashView.setBackgroundColor(Color.WHITE);

        final PopupWindow popupWindow = new PopupWindow(flashView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        popupWindow.showAtLocation(view, 17/*Gravity.CENTER*/, 0, 0);


        // The context is cast to Activity here, so the handler must be built with an Activity
        // context.
        final Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        flashView.postDelayed(new Runnable() {

            // The runnable holds the handler weakly; if it was collected, the popup is left to its
            // window.
            WeakReference<SnapshotButtonHandler> wref = new WeakReference<SnapshotButtonHandler>(SnapshotButtonHandler.this);

            @Override
            public void run() {
                SnapshotButtonHandler ref = wref.get();
                if (ref == null) {
                    return;
                }
                popupWindow.dismiss();
                ref.view.setEnabled(true);
            }
        }, 200);
    }

    /**
     * Errors before the background task starts; shown only while both the context and the dialog
     * resolver are reachable.
     */
    private void showSnapshotError(int error) {
        Context context = weakContext.get();
        if (context == null) {
            return;
        }
        if (dialogResolver.get() != null) {
            DialogUtils.showDialogSafely(DialogUtils.showInfoDialogRes(context, error), dialogResolver.get());
        }

    }

    /**
     * Entry point on button press: feedback runs first, then the camera name is read and the
     * permission step begins; an empty camera name ends the capture with only a log entry.
     */
    public void execute() {
        view.setEnabled(false);
        playSound();
        showFlash();

        AccessoryConfigurationProvider cameraNameProvider = this.cameraNameProvider.get();
        VideoDateTimeProvider videoDateTimeProvider = this.videoDateTimeProvider.get();
        if (cameraNameProvider == null || videoDateTimeProvider == null) {
            Logger2.tag(getClass().getSimpleName()).logError("No camera name provider, app is destroyed");
            return;
        }

        String camName = cameraNameProvider.getAccessoryName();
        if (TextUtils.isEmpty(camName)) {
            Logger2.tag(getClass().getSimpleName()).logError("No camera name provider, app is destroyed");
        } else {
            checkPermissionStep(camName);
        }
    }


    public void setCameraNameProvider(WeakReference<AccessoryConfigurationProvider> cameraNameProvider) {
        this.cameraNameProvider = cameraNameProvider;
    }

    public void setDialogResolver(WeakReference<FirmwareUpdateView.UpdatePermissions> dialogResolver) {
        this.dialogResolver = dialogResolver;
    }

    public void setPermissionProvidingActivity(WeakReference<PermissionHandler> permissionProvidingActivity) {
        this.permissionProviderWeakRef = permissionProvidingActivity;
    }

    public void setVideoDateTimeProvider(WeakReference<VideoDateTimeProvider> videoDateTimeProvider) {
        this.videoDateTimeProvider = videoDateTimeProvider;
    }


    /**
     * Supplies the format-specific encoder; it is asked for again at each step rather than cached.
     */
    protected abstract SnapshotButtonHandlerImpl getSnapshotButtonHandlerImpl();
}
