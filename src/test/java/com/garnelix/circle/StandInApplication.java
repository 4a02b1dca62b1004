package com.garnelix.circle;

import android.preference.PreferenceManager;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.microsoft.appcenter.AppCenter;

import java.io.IOException;
import java.security.GeneralSecurityException;

import standin.StandInServer;

/**
 * The app as the tests start it: before it starts, the stand-in server runs and the app's
 * environment setting is DEBUG (as the environment switch stores it), so its REST and sign-in
 * clients reach the stand-in; the crash-report library's address is set to it too.
 */
public class StandInApplication extends CircleClientApplication {
    @Override
    public void onCreate() {
        try {
            AppHost.phone(this);
            AppHost.startServer();
            // the crash-report service too reaches this machine, not its own host (over https only)
            AppCenter.setLogUrl("https://" + StandInServer.HOST + ":" + StandInServer.getTlsPort());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The stand-in server did not start", e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(ApplicationPreferences.PREF_KET_ENVIRONMENT_MODE, RestAdapterFactory.EnvironmentMode.DEBUG.getValue())
                .putInt(ApplicationPreferences.PREF_KEY_PREFERENCES_VERSION, 2)
                .commit();
        super.onCreate();
    }
}
