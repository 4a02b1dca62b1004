package com.garnelix.circle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Snapshot of the phone's network state: refresh() reads it, isConnected() answers from the last
 * read.
 */
public class ConnectivityChecker {

    private final Context context;
    private boolean connected;

    public ConnectivityChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void refresh() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        connected = info != null && info.isConnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
