package nb;

import dagger.android.AndroidInjector;

/** Alias of dagger.android.AndroidInjector (and its Builder, a_2) under their renamed names. */
public interface b_2<T> extends AndroidInjector<T> {

    abstract class a_2<T> extends AndroidInjector.Builder<T> {
    }
}
