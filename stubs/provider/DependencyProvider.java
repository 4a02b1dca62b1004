package provider;

import javax.inject.Provider;

/** Alias of javax.inject.Provider under a renamed name (also imported as rc.DependencyProvider, inject.DependencyProvider). */
public interface DependencyProvider<T> extends Provider<T> {
}
