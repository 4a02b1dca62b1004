package app.core;

import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.presentation.activity.SplashActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import logging.Logger2;

/**
 * Clears the local database when it can't be used or no longer belongs to the chosen service.
 */
public class RealmErrorHandler {

    private static final String TAG = "RealmErrorHandler";

    /**
     * The default database failed to open: it is reported and dropped, so the next open makes a
     * new one.
     */
    public void handle(Context context, Throwable error) {
        Logger2.tag(TAG).logException(error);
        deleteDefaultRealm();
    }

    /**
     * The service environment changed: data from the old one is dropped and the app starts again
     * from its first screen.
     */
    public void handle(Context context) {
        deleteDefaultRealm();
        Intent restart = new Intent(context, SplashActivity.class);
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(restart);
    }

    private static void deleteDefaultRealm() {
        RealmConfiguration configuration = Realm.L0();
        if (configuration != null) {
            Realm.Q(configuration);
        }
    }
}
