package a.a;

import android.app.Service;

import dagger.android.AndroidInjection;

/** dagger.android.AndroidInjection under another renamed name: a(service) is inject(service). */
public final class a_2 {
    private a_2() {
    }

    public static void a(Service service) {
        AndroidInjection.inject(service);
    }
}
