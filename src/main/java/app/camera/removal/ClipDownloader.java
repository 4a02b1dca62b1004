/*
 * Downloads an event or summary video clip from the server into a per-app folder under the public
 * Pictures directory, showing a full-screen progress dialog meanwhile. A download method builds
 * the URL and a base file name, then startDownload shows the dialog and runs a DownloadTask on a
 * worker thread. That task streams the body to disk and reports percentage progress. On completion
 * it either shows an error dialog or asks the media scanner to index the file, whose callback
 * leads to a snackbar with a share action. The dialog, task and downloading fields are shared
 * between the UI-thread entry points and the task callbacks, and cancelDownload resets all three.
 */
package app.camera.removal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.util.DialogUtils;
import app.util.FileUtils;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.summary.SummaryManager;
import com.garnelix.circle.domain.model.activity.EventActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ke.a_2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ClipDownloader {
    private String
             clipTitle;
    private Dialog dialog;
    private DownloadTask downloadTask;
    private EventActivity event;
    private String summaryId;
    /**
     * True from startDownload until onPostExecute or cancelDownload clears it; read through
     * isDownloading.
     */
    private boolean downloading;
    private DateTime summaryTime;
    private boolean isCustomSummary;
    /**
     * Each constant pairs a String.format pattern with two %s slots, for the sanitized title and
     * the formatted date, with a Joda date pattern. The two summary kinds share the name shape,
     * but a day summary keeps only the date while a custom summary keeps the time to the second.
     */
    enum ClipType {
        EVENT_CLIP {
            @Override
            public String getFileNamePattern() {
                return "%s_%s";
            }

            @Override
            public String getDatePattern() {
                return "yyyy-MM-dd-HH-mm-ss";
            }
        },
        SUMMARY_DAY {
            @Override
            public String getFileNamePattern() {
                return "%s_MibeVel_%s";
            }

            @Override
            public String getDatePattern() {
                return "yyyy-MM-dd";
            }
        },
        SUMMARY_CUSTOM {
            @Override
            public String getFileNamePattern() {
                return "%s_MibeVel_%s";
            }

            @Override
            public String getDatePattern() {
                return "yyyy-MM-dd-HH-mm-ss";
            }
        };

        public abstract String getFileNamePattern();

        public abstract String getDatePattern();
    }

    Context context;
    View view;
    private FirmwareUpdateView.UpdatePermissions callback;

    public ClipDownloader(Context context, View view, FirmwareUpdateView.UpdatePermissions callback) {
        this.context = context;
        this.view = view;
        this.callback = callback;
    }

    /**
     * Gives the base name without an extension, for example "<title>_<yyyy-MM-dd-HH-mm-ss>" for an
     * event or "<title>_MibeVel_<yyyy-MM-dd>" for a day summary.
     */
    private String formatFileName(ClipType clipType, DateTime dateTime) {
        // Sanitizing happens here, not in the download methods, so both clip kinds get the same
        // treatment before formatting.
        String filename = FileUtils.sanitizeFileName(clipTitle);
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(clipType.getDatePattern());
        switch (clipType) {
            case EVENT_CLIP:
                // The event branch pins the formatter to the event's own zone, so the name shows
                // the event's local wall-clock time.
                DateTimeZone dateTimeZone = dateTime.getZone();
                return String.format(clipType.getFileNamePattern(), filename, dateTimeFormatter.withZone(dateTimeZone).print(dateTime));
            default:
                String dateTimeString = dateTimeFormatter.print(dateTime);
                return String.format(clipType.getFileNamePattern(), filename, dateTimeString);
        }

    }

    /**
     * The path argument is only the base name, with no directory or extension; createOutputFile
     * resolves the real location on the worker thread.
     */
    private void startDownload(String url, String path, ClipType clipType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.view_clip_download, null);
        Button btnCancel = (Button) customView.findViewById(R.id.btnCancel);
        ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.downloadIndicator);

        // The cancel button and a dialog cancel, such as the back key, both end in cancelDownload,
        // so every dismissal path stops the task.
        btnCancel.setOnClickListener(v -> onCancelClicked(v));

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(customView);
        dialog.setOnCancelListener(dialog -> {
            ClipDownloader.this.onDialogCancelled(dialog);
        });
        dialog.show();

        // A fresh task is made for every download and kept in the field so cancelDownload can
        // reach it.
        downloadTask = new DownloadTask(progressBar, clipType);
        downloading = true;
        // Running on the thread pool keeps the download from waiting behind other AsyncTasks on
        // the default serial executor. The task gets the URL as params[0] and the base name as
        // params[1].
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, path);
    }

    /**
     * Appends or bumps a "(n)" counter before the extension until no file exists at that path. For
     * example, if "clip.mp4" and "clip(1).mp4" both exist, the first pass gives "clip(1).mp4" and
     * the second gives "clip(2).mp4", which is returned. The caller must pass a path containing a
     * '.'.
     */
    private String uniqueFileName(String path) {
        String pattern = path.substring(path.lastIndexOf('.'));
        File file = new File(path);
        for (int lastNum = 0; file.exists(); file = new File(path)) {
            if (lastNum == 0) {
                lastNum++;
                path = path.replace(pattern, "(" + lastNum + ")" + pattern);
            } else {
                String lastPattern = "(" + lastNum + ")" + pattern;
                path = path.replace(lastPattern, "(" + ++lastNum + ")" + pattern);
            }
        }
        return path;
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
    }

    /**
     * AsyncTask does not call onPostExecute for a cancelled task, so this method dismisses the
     * dialog and clears the flag itself. Because of the null checks, it can be called more than
     * once.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        dismissDialog();
        downloading = false;
    }

    /**
     * Carries the outcome to onPostExecute. The file is non-null only on success, and errorMessage
     * is appended to the error text when it is not empty.
     */
    class DownloadResult {
        public DownloadResult(boolean success, File file) {
            this.success = success;
            this.file = file;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        private String errorMessage;
        private boolean success;
        private File file;

        public boolean isSuccess() {
            return success;
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Progress values are whole percentages from 0 to 100. The result is always a non-null
     * DownloadResult, because every failure path returns one with success false.
     */
    class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {
        // Outer instance, reached by the scan and share listeners
        final ClipDownloader clipDownloader = ClipDownloader.this;
        private ProgressBar progressBar;
        ClipType clipType;

        public DownloadTask(ProgressBar progressBar, ClipType clipType) {
            this.progressBar = progressBar;
            this.clipType = clipType;
        }

        /**
         * Returns null when external storage is not mounted or the app-name folder cannot be
         * created; otherwise it returns a non-existing .mp4 path in that folder.
         */
        private File createOutputFile(String fileName) {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        a_2.e(this.getClass().getSimpleName()).c("Failed to Create Circle Album directory");
                        return null;
                    }
                }

                // The extension is added before uniqueFileName runs, because that method keys on
                // the last '.'.
                String outputFile = directory.getPath() + File.separator + fileName +".mp4";
                outputFile = uniqueFileName(outputFile);
                return new File(outputFile);
            } else {
                a_2.e(this.getClass().getSimpleName()).c("External Storage not Mounted.");
            }

            return null;
        }

        @Override
        protected DownloadResult doInBackground(String... params) {
            // A missing output file fails the download before any network work is done.
            File outputFile = createOutputFile(params[1]);

            if (outputFile == null) {
                a_2.e(this.getClass().getSimpleName()).c("Cannot create output file");
                return new DownloadResult(false, null);
            }

            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty(HttpHelper.getUserAgentHeaderName(),
                        HttpHelper.getUserAgentHeaderValue());
                connection.setRequestProperty(HttpHelper.getAuthenticationHeaderName(),
                        HttpHelper.getAuthenticationHeaderValue());
                connection.connect();
                // Any status other than 200 counts as failure. Nothing has been written at this
                // point, because the output stream is opened only afterwards.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    a_2.e(this.getClass().getSimpleName()).c("Server returned HTTP "  + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return new DownloadResult(false, null);
                }
                // getContentLength returns -1 when the length is unknown. In that case no progress
                // is published and the bar stays in its inflated state.
                int contentLength = connection.getContentLength();
                in = connection.getInputStream();
                out = new FileOutputStream(outputFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count = -1;

                while ((count = in.read(data)) != -1) {
                    // Cancellation is checked once per chunk, and the partial file is deleted so
                    // no truncated clip stays in the gallery folder.
                    if (isCancelled()) {
                        in.close();
                        outputFile.delete();
                        return new DownloadResult(false, null);
                    }
                    total += count;
                    if (contentLength > 0) {
                        // The total is a long, so total*100 cannot overflow. For example, 500000
                        // of 2000000 bytes gives 25.
                        publishProgress((int) (total * 100 / contentLength));
                    }
                    out.write(data, 0, count);
                }

            } catch (Exception e) {
                outputFile.delete();
                return new DownloadResult(false, null);
            } finally {
                // The finally block runs on every return above, including the early ones, so
                // streams and the connection are released on each path.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return new DownloadResult(true, outputFile);
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            super.onPostExecute(result);
            // This runs on the UI thread and resets the shared state first, so isDownloading is
            // false before any result UI appears.
            dismissDialog();
            downloadTask = null;
            downloading = false;

            if (!result.isSuccess()) {
                String message = context.getString(R.string.download_clip_error_message);

                if (!TextUtils.isEmpty(result.getErrorMessage())) {
                    message += "(" + result.getErrorMessage() + ")";
                }

                // The error dialog goes through showDialogSafely together with the constructor's
                // callback.
                DialogUtils.showDialogSafely(DialogUtils.showDialogWithPositive(context, message, R.string.download_clip_error_button, new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog1.dismiss();
                    }
                }), callback);
            } else {
                // The Handler is created here, on the UI thread, so the scan completion callback
                // can post the snackbar back to it.
                Handler handler = new Handler();
                // Scanning makes the new video visible to media apps. MediaScanListener then hands
                // this task and the result on to the snackbar.
                MediaScannerConnection.scanFile(context, new String[]{result.getFile().getAbsolutePath()},
                        null, new MediaScanListener(this, handler, result));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress that arrives after cancellation is ignored.
            if (!isCancelled()) {
                // The first update switches the bar from indeterminate to a 0–100 scale.
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(values[0]);
            }
        }
    }

    private void onCancelClicked(View view) {
        cancelDownload();
    }

    private void onDialogCancelled(DialogInterface dialog) {
        cancelDownload();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setCustomSummary(boolean customSummary) {
        isCustomSummary = customSummary;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public void setSummaryTime(DateTime summaryTime, DateTimeZone timezone) {
        // Converting to the given zone here makes a day summary's file name use that zone's local
        // date.
        this.summaryTime = new DateTime(summaryTime, timezone);
    }

    public void setEvent(EventActivity event) {
        this.event = event;
    }

    /**
     * setEvent must be called first, because the event's id goes into the URL and its date-time
     * goes into the file name.
     */
    public void downloadEventClip(String accessoryId, String title) {
        clipTitle = FileUtils.replaceSlashesWithSpaces(title);
        String url = RestAdapterFactory.getUrl() + String.format("/api/accessories/%s/activities/%s/mp4",
                            accessoryId, event.getId());
        ClipDownloader.ClipType clipType = ClipType.EVENT_CLIP;
        startDownload(url, formatFileName(clipType, event.getDateTime()), clipType);
    }

    public void downloadSummaryClip(String title) {
        clipTitle = FileUtils.replaceSlashesWithSpaces(title);
        String url = SummaryManager.getPathToMp4Clip(summaryId);
        // setSummaryId, setSummaryTime and setCustomSummary must be called before this method; the
        // custom flag picks between second-level and day-level names.
        ClipType clipType = isCustomSummary ? ClipType.SUMMARY_CUSTOM : ClipType.SUMMARY_DAY;
        startDownload(url, formatFileName(clipType, summaryTime), clipType);
    }

}
