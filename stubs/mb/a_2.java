package mb;

import dagger.MembersInjector;

/**
 * Alias of dagger.MembersInjector under its renamed name. The injectors of this app keep only their
 * static inject methods, which the component calls; an injector that has no injectMembers of its own
 * refuses to be used as an instance.
 */
public interface a_2<T> extends MembersInjector<T> {
    @Override
    default void injectMembers(T instance) {
        throw new UnsupportedOperationException(getClass().getName() + " injects through its static methods");
    }
}
