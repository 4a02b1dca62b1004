package inject;

import dagger.android.AndroidInjector;

/** Alias of dagger.android.AndroidInjector under a renamed name. */
public interface FragmentProvider<T> extends AndroidInjector<T> {
}
