package nb;

import android.app.Service;

import dagger.android.AndroidInjection;

/** dagger.android.AndroidInjection under a renamed name: register(service) is inject(service). */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void register(Service service) {
        AndroidInjection.inject(service);
    }
}
