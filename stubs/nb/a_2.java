package nb;

import android.app.Service;

import dagger.android.AndroidInjection;

/** Alias of dagger.android.AndroidInjection under its renamed name: b(service) is inject(service). */
public final class a_2 {
    private a_2() {
    }

    public static void b(Service service) {
        AndroidInjection.inject(service);
    }
}
