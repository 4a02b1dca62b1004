/*
 * Records an unhandled exception to a single text file in the app's private files directory. The
 * constructor resolves the directory path and app version up front, so onCrash needs no Context.
 * onCrash is called by the AbstractCrashHandler base; it renders the stack trace into memory, then
 * writes a header and the trace, replacing any crash saved before.
 */
package crashreport;

import android.content.Context;

import app.util.AbstractCrashHandler;
import app.util.AppUtils;
import logging.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Catches unhandled exception in app
 */
public class CrashLogger extends AbstractCrashHandler {
    /**
     * File name under filesDir. It is public and static, so changing it affects the next write of
     * every logger instance.
     */
    public static String crashFileName = "last_crash.txt";

    private String filesDir;
    private String appVersion;

    public CrashLogger(Context context) {
        this.filesDir = context.getFilesDir().getAbsolutePath();
        appVersion = AppUtils.getAppVersion();
    }

    @Override
    protected void onCrash(Thread thread, Throwable throwable) {
        Date now = new Date();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The trace is captured into a string first so it can be written after the header lines.
        throwable.printStackTrace(printWriter);

        try {
            String crashLogPath = filesDir + "/" + crashFileName;
            Logger2.tag(getClass().getSimpleName()).log("Writing unhandled exception to: " + crashLogPath);
            File file = new File(crashLogPath);
            // The old report is removed first, so the file only ever holds the most recent crash.
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(crashLogPath));
            try {
                // A null version just omits this header line; the date and trace are still
                // written.
                if (appVersion != null) {
                    writer.write("Application version: " + appVersion + "\n");
                }
                writer.write("Date: " + now + "\n");
                writer.write("\n");
                writer.write(stringWriter.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // Write failures are logged rather than thrown, so a failing files directory can't
            // raise a second exception inside crash handling.
            Logger2.tag(getClass().getSimpleName()).logError(e);
        }
    }
}
