package inject;

/** Alias of dagger.MembersInjector under a renamed name. */
public interface Injector<T> extends mb.a_2<T> {
}
