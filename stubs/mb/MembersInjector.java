package mb;

/** Alias of dagger.MembersInjector under a renamed name (also imported as inject.MembersInjector). */
public interface MembersInjector<T> extends a_2<T> {
}
