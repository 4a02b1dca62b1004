/*
 * Records the user's answer to the analytics prompt. Both paths mark the question as asked, store
 * the answer in the preferences and set the analytics opt-in to match. Granting also hands off to
 * CrashReporter.
 */
package app.analytics;

import android.content.Context;

import com.garnelix.circle.data.ApplicationPreferences;
import com.microsoft.appcenter.crashes.Crashes;

import analytics.Analytics2;

public class AnalyticsConsent {

    public void denyAnalytics(ApplicationPreferences preferences) {
        preferences.setAnalyticsPermissionAsked(true);
        preferences.setAnalyticsPermissionProvided(false);
        Analytics2.setPrivacyOptIn(false);
        // crash reporting stops and drops the crashes it kept to send at a later start
        Crashes.setEnabled(false);
    }

    public void grantAnalytics(Context context, ApplicationPreferences preferences, CrashReporter crashReporter) {
        preferences.setAnalyticsPermissionAsked(true);
        preferences.setAnalyticsPermissionProvided(true);
        Analytics2.setPrivacyOptIn(true);
        // This runs after the flags are stored because startCrashReporting returns early unless
        // its preferences report that permission was provided.
        crashReporter.startCrashReporting(context);
    }
}
