package pb;

import dagger.internal.Factory;

/** Alias of dagger.internal.Factory under its renamed name; like the real one it is a provider (rc.a_2). */
public interface c_2<T> extends Factory<T>, rc.a_2<T> {
}
