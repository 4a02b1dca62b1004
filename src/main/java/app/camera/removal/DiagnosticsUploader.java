/*
 * Collects app diagnostics into one zip in the cache directory and passes it, with metadata, to a
 * callback. upload starts two requests: one for the service version, and one for the accessory
 * list. The accessory list sends a diagnostics command to each accessory and starts a background
 * ConfigFileWriter, which dumps cached notification and plan settings into text files. A shared
 * DiagnosticsPayload collects both results, and whichever finishes second starts
 * DiagnosticsZipTask. That task zips the config, log, crash, system-info and optional extra files,
 * deletes the source files, and reports through resultCallback or errorCallback. errorCallback is
 * handed to the request wrappers when upload runs, so setErrorCallback should be called first.
 */
package app.camera.removal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.core.util.function.BiConsumer;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.ExecuteAccessoryDiagnostics;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.diagnostics.models.ClientDiagnosticsInfo;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.manager.LogiResultDecoratorCondition;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.util.AppUtils;
import app.util.DeviceInfo;

import app.cache.CacheKey;
import app.cache.MultiKeyReader;
import app.cache.NotificationConfigCache;
import app.cache.PreferenceCache;

import crashreport.CrashLogger;

import json.JsonSerializer;
import json.JsonSerializerBuilder;

import serialization.SerializerFactory;

import logging.Logger2;

import tracking.AnalyticsTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticsUploader implements LogiResultDecoratorCondition.AllowCondition {
    private AnalyticsTracker logFileProvider;
    private DeviceInfo deviceInfo = new DeviceInfo();
    private final AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();
    private final InfoManager infoManager = CircleClientApplication.getInstance().getInfoManager();
    private final AccessoryManager accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
    private BiConsumer<ClientDiagnosticsInfo, File> resultCallback;
    private LogiErrorCallback errorCallback;
    /**
     * Requests in flight, keyed by name; a second upload replaces the entries under the same keys,
     * and cancelRequests cancels and forgets all of them.
     */
    private Map<String, CancelableRequest> pendingRequests = new HashMap<>();
    private Context context;
    /**
     * Latest zip task, set by startUpload and reset to null by cancelUpload.
     */
    private DiagnosticsZipTask uploadTask = null;
    /**
     * Optional additional file for the zip, read when zipping runs; a path that does not exist is
     * skipped.
     */
    private String extraFilePath;
    private UploadListener preUploadListener;

    public DiagnosticsUploader(Context context, AnalyticsTracker logFileProvider) {
        this.context = context;
        this.logFileProvider = logFileProvider;
    }

    /**
     * Creates compressed file from provided data.
     * Data where compressed are from service, attached log files.
     */
    private File zipDiagnostics(Context context, JSONObject serviceInfo, List<File> configFiles) {
        // The log, crash, system-info and extra files are each added after the config files, and
        // only when they exist.
        File upzipFile = logFileProvider.getLogFile(context);
        File crashFile = new File(context.getFilesDir(), CrashLogger.crashFileName);
        File sysFile = writeSystemInfo(serviceInfo, context);
        // Copies the config list, so adding the other files does not change the list the caller
        // passed in.
        List<File> files = new ArrayList<>(configFiles);

        if (upzipFile != null && upzipFile.exists()) {
            files.add(upzipFile);
        }
        if (crashFile.exists()) {
            files.add(crashFile);
        }
        if (sysFile != null && sysFile.exists()) {
            files.add(sysFile);
        }
        if (extraFilePath != null) {
            File extraFile = new File(extraFilePath);
            if (extraFile.exists())
                files.add(extraFile);
        }

        ZipOutputStream out = null;
        try {
            int i;
            // The fixed name means each run deletes and replaces the previous zip in the cache
            // directory.
            File zipfile = new File(context.getCacheDir(), "diagnostic.zip");
            if (zipfile.exists()) {
                zipfile.delete();
            }
            zipfile.createNewFile();

            FileOutputStream dest = new FileOutputStream(zipfile);
            out = new ZipOutputStream(new BufferedOutputStream(dest));

            byte data[] = new byte[2048];
            // Each file is streamed in 2048-byte chunks into an entry named by the file name
            // alone, without its directory.
            for (i = 0; i < files.size(); i++) {

                FileInputStream fi = new FileInputStream(files.get(i));
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                try {
                    ZipEntry entry = new ZipEntry(files.get(i).getName());
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
                // Every source file is deleted once it is zipped, including the log and crash
                // files.
                files.get(i).delete(); //delete file from cache
            }

            return zipfile;
        } catch (IOException e) {
            Logger2.tag(getClass().getSimpleName()).error(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.tag(getClass().getSimpleName()).error(e);
                }
            }
        }
        return null;
    }

    /**
     * Writes the payload JSON as text to sys_info.txt in the cache directory and returns that
     * file, or null on an I/O error; getBytes uses the platform default charset.
     */
    private static File writeSystemInfo(JSONObject systemInfo, Context context) {
        FileOutputStream fos = null;
        try {
            File sysFile = new File(context.getCacheDir(), "sys_info.txt");
            sysFile.createNewFile();
            fos = new FileOutputStream(sysFile);
            fos.write(systemInfo.toString().getBytes());
            fos.close();
            return sysFile;
        } catch (IOException e) {
            Logger2.tag("UploadDiagnostics").error(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.tag("UploadDiagnostics").error(e);
                }
            }
        }
        return null;
    }

    /**
     * Builds {@link ClientDiagnosticsInfo} from zip file.
     */
    private ClientDiagnosticsInfo buildClientInfo(File zipFile) {
        // The created time is the zip's last-modified time formatted by DeviceInfo, and the hash
        // is computed by DeviceInfo.computeMd5 over the file.
        ClientDiagnosticsInfo info = new ClientDiagnosticsInfo();
        info.filename = zipFile.getName();
        info.deviceModel = deviceInfo.getDeviceDescription();
        info.contentType = "application/zip";
        info.created = deviceInfo.getIsoUtcDateFormat().format(zipFile.lastModified());
        info.deviceType = "android";
        info.hash = deviceInfo.computeMd5(zipFile);
        // The long length is narrowed to int, so a size above Integer.MAX_VALUE bytes would wrap.
        info.length = (int) zipFile.length();
        info.osLanguage = java.util.Locale.getDefault().getLanguage();
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }

    /**
     * Try to cancel any request in progress.
     */
    public void cancelRequests() {
        for (CancelableRequest request : pendingRequests.values()) {
            request.cancel();
        }
        // Clearing after cancelling means a later call does nothing until upload registers new
        // requests.
        pendingRequests.clear();
    }

    public void cancelUpload() {
        // cancel(true) may interrupt the worker thread; doInBackground checks isCancelled only
        // before zipping begins, and AsyncTask skips onPostExecute for a cancelled task, so no
        // callback fires.
        if (uploadTask != null && !uploadTask.isCancelled()) {
            uploadTask.cancel(true);
        }
        uploadTask = null;
    }

    /**
     * Prepare compressed files and executes server request
     */
    public void upload(final BiConsumer<ClientDiagnosticsInfo, File> callback) {
        // Without a callback nothing starts, since the zip result would have nowhere to go.
        if (callback == null) {
            return;
        }
        this.resultCallback = callback;
        //Build diagnostics payload
        DiagnosticsPayload payload = new DiagnosticsPayload();
        // This object is passed as the AllowCondition for the wrapped callback; its allowCallback
        // returns false when no context is held.
        pendingRequests.put("serviceVersion", infoManager.getServiceVersion(
                LogiResultUtils.getLogiResultSafeCb(payload::onServiceVersion, errorCallback, this, this)));

        //Get configuration files
        pendingRequests.put("accessories", accessoryManager.listAccessories(
                LogiResultUtils.getLogiResultSafeCb(payload::prepareConfigFiles, errorCallback, this, this)));
    }

    @Override
    public boolean allowCallback() {
        // Callbacks are allowed only while a context is held.
        return context != null;
    }

    public void setErrorCallback(LogiErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setExtraFilePath(String extraFilePath) {
        this.extraFilePath = extraFilePath;
    }

    public void setPreUploadListener(UploadListener preUploadListener) {
        this.preUploadListener = preUploadListener;
    }

    /**
     * Holds the JSON system info and the written config files for one upload; zipping needs both
     * the serviceVersion and cameraList keys and a non-null file list.
     */
    private class DiagnosticsPayload {
        private JSONObject payload = new JSONObject();
        /**
         * Stays null until ConfigFileWriter finishes, which is how isReadyToUpload knows the
         * writer is still running; an empty list still counts as ready.
         */
        private List<File> files = null;

        DiagnosticsPayload() {
            // A JSONException stops the remaining fields from being filled, but the partial
            // payload is still used.
            try {
                payload.put("connectionType", deviceInfo.getActiveNetworkType());
                payload.put("installDate", deviceInfo.getInstallDate(context));
                payload.put("osLanguage", java.util.Locale.getDefault().getLanguage());
                payload.put("osVersion", Build.VERSION.RELEASE);
                payload.put("appType", "AndroidClient");
                payload.put("deviceType", "android");
                payload.put("timezoneString", TimeZone.getDefault().getID());
                payload.put("availableSpace", deviceInfo.getFreeStorageText(context));
                payload.put("deviceModel", deviceInfo.getDeviceDescription());
                // The email is added only for a signed-in user with a non-empty account id.
                if (accountManager.getCurrentUser() != null &&
                        (!TextUtils.isEmpty(accountManager.getCurrentUser().getAccountId()))) {
                    payload.put("userEmail", accountManager.getCurrentUser().getEmail());
                }
                payload.put("appVersion", AppUtils.getAppVersion());
                payload.put("environment", deviceInfo.getEnvironmentMode2());
                payload.put("currentDate", deviceInfo.getIsoDateFormat().format(Calendar.getInstance().getTimeInMillis()));
                payload.put("isPowerSavingModeEnabled", deviceInfo.isPowerSaveMode(context));
            } catch (JSONException e) {
                Logger2.tag(getClass().getSimpleName()).error(e);
            }
        }

        /**
         * Check if upload process can be executed.
         */
        private boolean isReadyToUpload() {
            // Called from both onServiceVersion and ConfigFileWriter.onPostExecute, so whichever
            // of the two completes second starts the upload.
            return payload.has("serviceVersion") && payload.has("cameraList") && files != null;
        }

        /**
         * Starts upload process
         */
        private void startUpload() {
            // Stored in the outer field so that cancelUpload can stop it.
            uploadTask = new DiagnosticsZipTask(payload, files);
            uploadTask.execute();
        }

        /**
         * Executes diagnostics command for given accessories
         */
        void executeAccessoryDiagnostics(List<Accessory> accessories) {
            if (accessories == null) {
                return;
            }
            for (Accessory item : accessories) {
                // The commands are sent with a null callback, so their results are not awaited and
                // do not affect the zip.
                accessoryManager.executeCommand(item.accessoryId, new ExecuteAccessoryDiagnostics(), null);
            }
        }

        /**
         * Initialize configs and executes {@link ConfigFileWriter}.
         */
        void prepareConfigFiles(List<Accessory> accessories) {
            JsonSerializer serializer = new JsonSerializer();

            JSONArray array = new JSONArray();
            List<String> keys = new ArrayList<>();
            // A null accessory is still serialized into cameraList but is left out of the keys
            // used to read the caches.
            for (Accessory accessory : accessories) {
                array.put(serializer.toJson(accessory));
                if (accessory != null) {
                    keys.add(accessory.accessoryId);
                }
            }
            // The diagnostics commands go out before any config file is written.
            executeAccessoryDiagnostics(accessories);

            try {
                payload.put("cameraList", array);
            } catch (JSONException e) {
                Logger2.tag(getClass().getSimpleName()).error(e);
            }

            //Notification config
            Map<String, Object> notificationConfigMap = new MultiKeyReader(new NotificationConfigCache(CacheKey.NOTIFICATION_CONFIGURATION)).getValues(keys);

            //Plan config
            Map<String, Object> accessoryPlanSettingsMap = new MultiKeyReader(new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS)).getValues(keys);

            // Files are named prefix + map key + ".txt", e.g. "notifications_cfg_" followed by the
            // key. The writer runs in the background, and its onPostExecute fills in files.
            new ConfigFileWriter().addSection(notificationConfigMap, "notifications_cfg_").addSection(accessoryPlanSettingsMap, "accessory_plan_").execute();
        }

        /**
         * Records the server version, then starts the upload if the config files are already
         * written.
         */
        void onServiceVersion(String serverVersion) {
            try {
                payload.put("serviceVersion", serverVersion);
            } catch (JSONException e) {
                Logger2.tag(getClass().getSimpleName()).error(e);
            }
            if (isReadyToUpload()) {
                startUpload();
            }
        }

        /**
         * Writes files with configuration data.
         * Data sections are separated.
         */
        private class ConfigFileWriter extends AsyncTask<Void, Void, List<File>> {
            /**
             * Sections are keyed by file prefix; adding the same prefix twice keeps only the last
             * map.
             */
            Map<String, Map> sections = new HashMap<>();

            @Override
            protected List<File> doInBackground(Void... voids) {
                List<File> result = new ArrayList<>();
                for (Map.Entry<String, Map> section : sections.entrySet()) {
                    List<File> files = writeSectionFiles(section.getValue(), section.getKey());
                    // A cancelled writer returns an empty list instead of partial results.
                    if (isCancelled()) {
                        break;
                    }
                    result.addAll(files);
                }
                return isCancelled() ? new ArrayList<>() : result;
            }

            @Override
            protected void onPostExecute(List<File> files) {
                super.onPostExecute(files);
                // Setting files, even to an empty list, marks this half of the payload as done. If
                // the writer was cancelled, AsyncTask skips this method, files stays null, and the
                // upload never starts.
                DiagnosticsPayload.this.files = files;
                if (isReadyToUpload()) {
                    startUpload();
                }
            }

            /**
             * Writes items from section into separate file.
             *
             * @return items converted to files
             */
            private List<File> writeSectionFiles(Map<String, Object> section, String filePrefix) {

                // A serializer with an indent of 8 is used, so the dumped configs are readable.
                JsonSerializer serializer = SerializerFactory.configure(new JsonSerializerBuilder().setIndent(8))
                        .build();
                List<File> resultFiles = new ArrayList<>();
                FileOutputStream fos = null;
                for (Map.Entry<String, Object> config : section.entrySet()) {
                    // Without a context no cache directory can be resolved, so the files written
                    // so far are returned.
                    if (context == null) {
                        Logger2.tag(getClass().getSimpleName()).warn("Context is null, can't receive cache dir.");
                        return resultFiles;
                    } else if (isCancelled()) {
                        return new ArrayList<>();
                    }
                    File configFile = new File(context.getCacheDir(), filePrefix + config.getKey() + ".txt");
                    try {
                        // createNewFile returns false when the file already exists. Content is
                        // written only to a newly created file with a non-null value, but the file
                        // is listed either way; e.g. a null config yields an empty file in the
                        // zip.
                        boolean created = configFile.createNewFile();
                        if (config.getValue() != null && created) {
                            fos = new FileOutputStream(configFile);
                            String configDump = serializer.toJson(config.getValue());
                            fos.write(configDump.getBytes());
                        }
                        resultFiles.add(configFile);
                    } catch (IOException e) {
                        Logger2.tag(getClass().getSimpleName()).error(e);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Logger2.tag(getClass().getSimpleName()).error(e);
                            }
                        }
                    }
                }
                return resultFiles;
            }

            ConfigFileWriter addSection(Map section, String key) {
                sections.put(key, section);
                return this;
            }
        }
    }

    /**
     * Async task for zipping all feedback required files and writing system info into file.
     */
    private class DiagnosticsZipTask extends AsyncTask<Void, Void, File> {
        private List<File> files;
        private JSONObject systemInfo;

        DiagnosticsZipTask(JSONObject systemInfo, List<File> files) {
            this.systemInfo = systemInfo;
            this.files = files;
        }

        @Override
        protected File doInBackground(Void... voids) {
            // A null context gives a null result, which onPostExecute reports as LogiError.Unknown
            // when an error callback is set.
            if (isCancelled() || context == null) {
                return null;
            }
            return zipDiagnostics(context, systemInfo, files);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before zipping starts, so the listener can react before the
            // work begins.
            if (preUploadListener != null) {
                preUploadListener.onStart();
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null) {
                // resultCallback is non-null here, because upload returns early without one.
                resultCallback.accept(buildClientInfo(file), file);
            } else if (errorCallback != null) {
                errorCallback.onError(LogiError.Unknown);
            }
        }
    }

    /**
     * Interface for {@link UploadListener}.
     * Used for executing before upload actions.
     */
    public interface UploadListener {
        /**
         * Called from DiagnosticsZipTask.onPreExecute, once per zip task.
         */
        void onStart();
    }
}
