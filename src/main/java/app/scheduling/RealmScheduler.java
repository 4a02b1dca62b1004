package app.scheduling;

import android.os.Handler;

import io.realm.Realm;
import logging.Logger2;

/**
 * Follows the app between foreground and background for the app's database. A background period
 * is only counted as one once it has lasted BACKGROUND_DELAY_MS, so switching between two
 * activities does not count.
 */
public class RealmScheduler {

    static final long BACKGROUND_DELAY_MS = 1000;

    private final Realm realm;
    private final Handler handler;
    private boolean inBackground;

    private final Runnable enterBackground = new Runnable() {
        @Override
        public void run() {
            inBackground = true;
            Logger2.tag("RealmScheduler").i("app in background, realm " + realm);
        }
    };

    public RealmScheduler(Realm realm, Handler handler) {
        this.realm = realm;
        this.handler = handler;
    }

    public void onAppBackground() {
        handler.removeCallbacks(enterBackground);
        handler.postDelayed(enterBackground, BACKGROUND_DELAY_MS);
    }

    public void onAppForeground() {
        handler.removeCallbacks(enterBackground);
        if (inBackground) {
            inBackground = false;
            Logger2.tag("RealmScheduler").i("app back in foreground");
        }
    }
}
