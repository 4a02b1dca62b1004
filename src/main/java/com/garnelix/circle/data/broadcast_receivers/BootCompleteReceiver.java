/*
 * Runs on every broadcast it receives, without checking the intent's action, and queues the
 * start-on-boot work of GcmGeofenceService for the given context.
 */
package com.garnelix.circle.data.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;

import ke.a_2;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        a_2.e(BootCompleteReceiver.class.getSimpleName()).i("BootCompleteReceiver, onReceive");
        GcmGeofenceService.enqueueStartOnBoot(context);
    }

}
