/*
 * Starts crash reporting only when the stored preferences record analytics permission. Before
 * starting, it registers a crash listener. For each report, the listener returns a one-element
 * list built from the tracker's attachment text and the name raw.txt. If building that throws, it
 * returns the superclass result instead.
 */
package app.analytics;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Arrays;

import tracking.AnalyticsTracker;

public class CrashReporter {

    private AnalyticsTracker logSource;
    private ApplicationPreferences preferences;

    public CrashReporter(AnalyticsTracker logSource, ApplicationPreferences preferences) {
        this.logSource = logSource;
        this.preferences = preferences;
    }

    public void startCrashReporting(Context context) {
        // A null preferences store is treated the same as denied permission, so nothing is
        // registered or started.
        if (preferences == null || !preferences.isAnalyticsPermissionProvided()) {
            return;
        }
        Crashes.setListener(new qa.a_2() {
            @Override
            public Iterable<ra.b_2> e(ta.a_2 report) {
                try {
                    return Arrays.asList(ra.b_2.q(logSource.getAttachmentText(), "raw.txt"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached only when building the list above threw.
                return super.e(report);
            }
        });
        oa.b_2.t(CircleClientApplication.getInstance(), "YOUR_APP_CENTER_SECRET", Crashes.class);
        // a denial stopped it, in this start or an earlier one
        Crashes.setEnabled(true);
    }
}
