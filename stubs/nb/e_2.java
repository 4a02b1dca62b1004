package nb;

import android.app.Service;

import dagger.android.AndroidInjector;
import dagger.android.HasServiceInjector;

/** Alias of dagger.android.HasServiceInjector under its renamed name: a() is serviceInjector(). */
public interface e_2 extends HasServiceInjector {
    b_2<Service> a();

    @Override
    default AndroidInjector<Service> serviceInjector() {
        return a();
    }
}
