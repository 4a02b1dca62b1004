package com.garnelix.circle.data.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.data.inner_services.gcm.NotificationService;

import ke.a_2;

/**
 * Receives the buttons and dismissals of the app's own notifications (OK, Retry, Ignore and the
 * like) and passes them on to NotificationService, which handles each action.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.e(NotificationActionReceiver.class.getSimpleName()).i("onReceive " + intent.getAction());
        // The action and extras travel on; the target is the service, not this receiver.
        Intent work = new Intent(intent);
        work.setComponent(null);
        NotificationService.dispatchIntent(context, work);
    }
}
