/*
 * Supplies ErrorTimestampTracker instances built from a TimestampStore and a
 * ChangeErrorTimestampResolver. get() reads both providers on every call and passes the values
 * through CoreModule.provideErrorTracker, so each call returns a new tracker. The static proxy
 * turns a null module result into a NullPointerException, and create builds the factory from the
 * two providers.
 */
package injection;

import accessory.config.ErrorTimestampTracker;
import accessory.config.TimestampStore;
import com.garnelix.circle.data.core.db.model.ChangeErrorTimestampResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ErrorTrackerFactory implements Factory<ErrorTimestampTracker> {
  private final Provider<TimestampStore> preferencesProvider;

  private final Provider<ChangeErrorTimestampResolver> timestampResolverProvider;

  public ErrorTrackerFactory(Provider<TimestampStore> preferencesProvider,
      Provider<ChangeErrorTimestampResolver> timestampResolverProvider) {
    this.preferencesProvider = preferencesProvider;
    this.timestampResolverProvider = timestampResolverProvider;
  }

  @Override
  public ErrorTimestampTracker get() {
    // The store value goes first and the resolver second, the same order as the module method's
    // parameters.
    return proxyProvideErrorTracker(preferencesProvider.get(), timestampResolverProvider.get());
  }

  public static ErrorTimestampTracker proxyProvideErrorTracker(
      TimestampStore changeErrorTimestampResolver, ChangeErrorTimestampResolver preferences) {
    return Preconditions.checkNotNull(
        CoreModule.provideErrorTracker(changeErrorTimestampResolver, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ErrorTrackerFactory create(
      Provider<TimestampStore> preferencesProvider,
      Provider<ChangeErrorTimestampResolver> timestampResolverProvider) {
    return new ErrorTrackerFactory(preferencesProvider, timestampResolverProvider);
  }
}
