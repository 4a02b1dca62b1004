/*
 * IntentService whose onCreate passes the instance to nb.a_2.b before the base setup runs, and
 * whose onHandleIntent does nothing with the incoming intent.
 */
package com.garnelix.circle.util;

import android.app.IntentService;
import android.content.Intent;

import app.di.ActivityListener;

import app.devices.GeofenceStatusManager;

public class DebugGeoFenceIntentService extends IntentService implements ActivityListener {
    /**
     * Package-private so DebugGeoFenceIntentService_MembersInjector, in the same package, can
     * assign it.
     */
    GeofenceStatusManager fenceManager;

    public DebugGeoFenceIntentService() {
        super("DebugGeoFenceIntentService");
    }

    @Override
    public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
