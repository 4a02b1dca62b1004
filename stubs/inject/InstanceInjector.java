package inject;

/** Alias of dagger.MembersInjector under a renamed name. */
public interface InstanceInjector<T> extends mb.a_2<T> {
}
