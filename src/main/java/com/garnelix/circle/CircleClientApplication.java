/*
 * Application subclass that holds the app's network managers, preferences and injectors for the
 * whole process, reachable through the static getInstance that the constructor sets. Some fields
 * (the service and activity injectors, the RealmScheduler, the log tree and the AccountManager)
 * are filled from outside by CircleClientApplicationMembersInjector, and initManagers creates the
 * rest. onCreate sets up auth, lifecycle registration, logging and uncaught-exception handlers,
 * then creates the managers unless isFullyInitialized already reports them all present. It then
 * registers analytics callbacks that take the preferences, and finally the location-mode receiver.
 * Foreground and background changes are recorded in isForeground and forwarded to the injected
 * RealmScheduler.
 */
package com.garnelix.circle;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.broadcast_receivers.GcmGeogenceLocationConfChangeReceiver;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.diagnostics.ClientDiagnosticsManager;
import com.garnelix.circle.data.network.history.ActivitiesManager;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.mediamap.MediaMapManager;
import com.garnelix.circle.data.network.settings.SettingsManager;
import com.garnelix.circle.data.network.subscription.SubscriptionManager;
import com.garnelix.circle.data.network.summary.SummaryManager;
import com.garnelix.circle.data.network.zones.ZonesManager;

import app.notifications.NotificationSoundPlayer;
import app.support2.AnalyticsLifecycleCallbacks;
import app.di.ActivityLifecycleRegistrar;
import app.util.KeyStoreCipher;
import crashreport.CrashLogger;

import com.garnelix.lids.android.auth.LIDSAuthManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import monitoring.ExceptionReporter;
import app.scheduling.RealmScheduler;

import nb.c_2;
import nb.e_2;
import nb.f_2;

public class CircleClientApplication extends Application implements e_2, f_2 {

    public static List<String> tags = new ArrayList<>();

    final String TAG = CircleClientApplication.class.getSimpleName();

    c_2<Service> serviceInjector;

    c_2<Activity> activityInjector;

    RealmScheduler lifecycle;

    ke.a_2.c_2 logTree;

    AccountManager accountManager;

    boolean isForeground;

    /**
     * Set in the constructor, which runs before onCreate, so getInstance returns this object from
     * then on.
     */
    private static CircleClientApplication instance;
    private ApplicationPreferences preferences;

    private AccessoryManager accessoryManager;
    private InfoManager infoManager;
    private ActivitiesManager activitiesManager;
    private SummaryManager summaryManager;
    /**
     * Despite its name, this holds a KeyStoreCipher built on the application context, and
     * getCacheManager exposes it.
     */
    private KeyStoreCipher cacheManager;
    private ClientDiagnosticsManager clientDiagnosticsManager;
    private SettingsManager settingsManager;
    private MediaMapManager mediaMapManager;
    private SubscriptionManager subscriptionManager;
    private ZonesManager zonesManager;

    public CircleClientApplication() {
        super();
        instance = this;
    }

    /**
     * Only asks NotificationSoundPlayer to choose sounds for this context; nothing is injected
     * here.
     */
    private void initInjector() {
        new NotificationSoundPlayer().chooseSounds(this);
    }

    /**
     * Preferences are created once and migrated right after creation, so the migration runs at
     * most once per application instance.
     */
    private void initPreferences() {
        if (preferences == null) {
            preferences = new ApplicationPreferences(getApplicationContext(), true);
            preferences.executeMigration();
        }
    }

    /**
     * Registers the receiver for location mode changes and refreshes the geofences.
     */
    private void registerLocationReceivers() {

        // Register location mode change receiver.
        registerReceiver(new GcmGeogenceLocationConfChangeReceiver(), new IntentFilter(LocationManager.MODE_CHANGED_ACTION));

        // Passes the preferences to the geofence service; getPreferences builds them first if they
        // are still null.
        GcmGeofenceService.refreshIfConfigurationFailed(getApplicationContext(), getPreferences());
    }


     /**
      * Replaces every manager with a fresh instance except accountManager, which only injection
      * sets, and keeps preferences if they already exist. Because this method is public, calling
      * it again discards the existing manager objects. It also starts a background thread that
      * deletes thumbnails older than a day.
      */
     public void initManagers() {
         ke.a_2.e(getClass().getSimpleName()).i("completeInit");
         accessoryManager = new AccessoryManager();
         infoManager = new InfoManager();
         activitiesManager = new ActivitiesManager();
         summaryManager = new SummaryManager();
         cacheManager = new KeyStoreCipher(getApplicationContext());
         clientDiagnosticsManager = new ClientDiagnosticsManager();
         settingsManager = new SettingsManager();
         mediaMapManager = new MediaMapManager();
         subscriptionManager = new SubscriptionManager();
         zonesManager = new ZonesManager();
         initPreferences();
         new ThumbCleanupThread().start();
    }

    /**
     * Lazy access: any caller that arrives before initManagers still gets migrated preferences.
     */
    public ApplicationPreferences getPreferences() {
        if (preferences == null) {
            initPreferences();
        }

        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ke.a_2.e(getClass().getSimpleName()).i("onCreate");

        LIDSAuthManager.Companion.initialize(this);
        ActivityLifecycleRegistrar.registerLifecycleCallbacks(this);
        ke.a_2.d(logTree);
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(getApplicationContext()));
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter());

        initInjector();

        // accountManager is never created here, so if it was not injected before onCreate this
        // check fails and initManagers runs.
        if( !isFullyInitialized() ) {
            initManagers();
        }
        registerActivityLifecycleCallbacks( new AnalyticsLifecycleCallbacks(getPreferences(), getApplicationContext()) );

        // Runs last because it needs the preferences for the geofence refresh.
        registerLocationReceivers();
    }

    @Override
    public void onLowMemory() {
        ke.a_2.e(getClass().getSimpleName()).i("onLowMemory");
        super.onLowMemory();
    }

    /**
     * Needs the injected lifecycle scheduler. The flag is cleared before the scheduler is told.
     */
    public void onAppBackground(){

        ke.a_2.e(getClass().getSimpleName()).i("onAppBackground");

        isForeground = false;

        lifecycle.onAppBackground();
    }

    public void onAppForeground(){
        isForeground = true;
        lifecycle.onAppForeground();
        ke.a_2.e(getClass().getSimpleName()).i("onAppForeground");
    }


    public static CircleClientApplication getInstance() {
        return instance;
    }

    /**
     * Returns the injected service injector field as it is; it is null until the injector sets it.
     */
    @Override
    public nb.b_2<Service> a() {
        return serviceInjector;
    }

    @Override
    public nb.b_2<Activity> b() {
        return activityInjector;
    }

    /**
     * True only when all twelve listed fields are non-null, including the injected accountManager;
     * the injectors, lifecycle and logTree are not checked.
     */
    public boolean isFullyInitialized() {
        return preferences != null && accountManager!= null && accessoryManager != null && infoManager != null && activitiesManager != null && summaryManager != null
                && cacheManager != null && clientDiagnosticsManager != null && settingsManager != null && mediaMapManager != null && subscriptionManager != null &&
                zonesManager != null;
    }

    /**
     * This and the other manager getters return null until initManagers has run.
     */
    public AccessoryManager getAccessoryManager() {
        return accessoryManager;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public ActivitiesManager getActivitiesManager() {
        return activitiesManager;
    }

    public ClientDiagnosticsManager getClientDiagnosticsManager() {
        return clientDiagnosticsManager;
    }

    public InfoManager getInfoManager () {
        return infoManager;
    }

    public KeyStoreCipher getCacheManager() {
        return cacheManager;
    }

    public MediaMapManager getMediaMapManager() {
        return mediaMapManager;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public SummaryManager getSummaryManager() {
        return summaryManager;
    }

    /**
     * getDir creates the private directory if it is missing, so each call returns an existing
     * directory.
     */
    public File getThumbsDir() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        return cw.getDir("thumbs", MODE_PRIVATE);
    }

    public File getDbDir() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        return cw.getDir("db", MODE_PRIVATE);
    }

    public ZonesManager getZonesManager() {
        return zonesManager;
    }

    /**
     * Deletes thumbnails older than one day.
     */
    private class ThumbCleanupThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (getThumbsDir().exists()) {
                for (File f : getThumbsDir().listFiles()) {
                    // A file modified 25 hours ago is 90,000,000 ms old, which is over the
                    // 86,400,000 ms limit, so it is deleted. One modified 23 hours ago is kept.
                    // Failed deletes are ignored.
                    if (new Date().getTime() - f.lastModified() > 24 * 60 * 60 * 1000)
                        f.delete();
                }
            }
        }
    }
}
