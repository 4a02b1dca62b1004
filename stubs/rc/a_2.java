package rc;

import javax.inject.Provider;

/** Alias of javax.inject.Provider under its renamed name. */
public interface a_2<T> extends Provider<T> {
}
