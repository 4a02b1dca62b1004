/*
 * Hooks activity lifecycle events into the Config lifecycle data collection. The constructor sets
 * the application context and the privacy opt-in from preferences, each resumed activity starts
 * collection and each paused activity pauses it.
 */
package app.support2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.garnelix.circle.data.ApplicationPreferences;

import analytics.Analytics2;

public class AnalyticsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public AnalyticsLifecycleCallbacks(ApplicationPreferences applicationPreferences, Context applicationContext) {
        Config.setContext(applicationContext);
        // The opt-in flag is read once, at construction, and this class never reads the preference
        // again.
        Analytics2.setPrivacyOptIn(applicationPreferences.isAnalyticsPermissionProvided());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Resets the context from each newly created activity, so it is in place before that
        // activity's resume collects data.
        Config.setContext(activity.getApplicationContext());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
