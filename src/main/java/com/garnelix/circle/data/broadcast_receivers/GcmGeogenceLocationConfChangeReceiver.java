/*
 * Reacts to a broadcast by loading ApplicationPreferences through createInstance(context, false)
 * and asks GcmGeofenceService to reconfigure only when at least one enabled geofence point is
 * stored, passing a fixed reason string.
 */
package com.garnelix.circle.data.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;

import ke.a_2;

public class GcmGeogenceLocationConfChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationPreferences applicationPreferences = ApplicationPreferences.createInstance(context, false);
        boolean noGeofences = applicationPreferences.getEnabledGeofencePoints().isEmpty();
        a_2.e(GcmGeogenceLocationConfChangeReceiver.class.getSimpleName()).i("onReceive: Location mode changed, noGeofences %s", noGeofences);
        // An empty enabled-point list returns here, so no reconfigure work is queued.
        if(noGeofences)
            return;
        GcmGeofenceService.enqueueReconfigure(context, "Location mode changed");
    }

}
