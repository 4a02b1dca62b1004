package nb;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Alias of dagger.android.DispatchingAndroidInjector under its renamed name: the library class is
 * final, so this wraps one built from the same two maps of injector factories.
 */
public class c_2<T> implements b_2<T> {
    private final DispatchingAndroidInjector<T> injector;

    public c_2(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithClassKeys,
               Map<String, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithStringKeys) {
        injector = DispatchingAndroidInjector_Factory.newInstance(injectorFactoriesWithClassKeys,
                injectorFactoriesWithStringKeys);
    }

    @Override
    public void inject(T instance) {
        injector.inject(instance);
    }
}
