/*
 * Accepts only a non-null intent whose action equals the geofence notification action string and
 * hands that same intent to GeofenceIntentService.enqueueWork; any other intent is dropped without
 * queuing work.
 */
package com.garnelix.circle.data.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.data.inner_services.gcm.GeofenceIntentService;

import ke.a_2;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || !"com.garnelix.circle.action.notification_action_geofence".equals(intent.getAction()))
            return;

        a_2.e(GeofenceBroadcastReceiver.class.getSimpleName()).i("onReceive");
        GeofenceIntentService.enqueueWork(context, intent);

    }


}
