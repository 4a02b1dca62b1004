package dispatch;

import dagger.android.AndroidInjector;

import java.util.Map;

import javax.inject.Provider;

/** dagger.android.DispatchingAndroidInjector under a renamed name (see nb.c_2). */
public class DispatchingInjector<T> extends nb.c_2<T> {
    public DispatchingInjector(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithClassKeys,
                               Map<String, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithStringKeys) {
        super(injectorFactoriesWithClassKeys, injectorFactoriesWithStringKeys);
    }
}
