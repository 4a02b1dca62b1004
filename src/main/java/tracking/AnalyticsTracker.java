package tracking;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * A log tree that keeps the app's latest log lines, for the crash report attachment and the
 * diagnostics upload. Planted like any other tree, it sees every line logged through the facade.
 */
public class AnalyticsTracker extends ke.a_2.c_2 {

    static final int MAX_LINES = 2000;
    static final String LOG_FILE_NAME = "app_log.txt";

    private final ArrayDeque<String> lines = new ArrayDeque<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        String line = time + " " + level(priority) + "/" + tag + ": " + message;
        if (t != null && (message == null || !message.contains(t.toString()))) {
            line += "\n" + Log.getStackTraceString(t);
        }
        synchronized (lines) {
            lines.addLast(line);
            while (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }

    private static char level(int priority) {
        switch (priority) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            case Log.ERROR: return 'E';
            default: return 'A';
        }
    }

    /**
     * The kept lines, oldest first, one per line.
     */
    public String getAttachmentText() {
        StringBuilder builder = new StringBuilder();
        synchronized (lines) {
            for (String line : lines) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * Writes the kept lines to a file in the app's cache folder and returns it; null when it could
     * not be written.
     */
    public File getLogFile(Context context) {
        File file = new File(context.getCacheDir(), LOG_FILE_NAME);
        try (Writer writer = new FileWriter(file, false)) {
            writer.write(getAttachmentText());
        } catch (IOException e) {
            Log.w("AnalyticsTracker", "Failed to write the log file", e);
            return null;
        }
        return file;
    }
}
