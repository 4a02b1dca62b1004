package com.garnelix.circle.data.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.data.ApplicationPreferences;

/*
* Notify the receiver after an update of the application
*/
public class ApplicationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The true flag is passed only here, on app update; the location change receiver passes
        // false.
        ApplicationPreferences.createInstance(context, true);
    }
}
