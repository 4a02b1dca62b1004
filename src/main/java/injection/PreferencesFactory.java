/*
 * Exposes ApplicationPreferences as a TimestampStore in the injection graph. get() takes the value
 * from its one provider and passes it through CoreModule.providePreferences, which returns that
 * same object. Whatever sharing the provider gives therefore carries over to the store. If the
 * provider yields null, the null check throws NullPointerException.
 */
package injection;

import accessory.config.TimestampStore;
import com.garnelix.circle.data.ApplicationPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<TimestampStore> {
  private final Provider<ApplicationPreferences> applicationPreferencesProvider;

  public PreferencesFactory(Provider<ApplicationPreferences> applicationPreferencesProvider) {
    this.applicationPreferencesProvider = applicationPreferencesProvider;
  }

  @Override
  public TimestampStore get() {
    return proxyProvidePreferences(applicationPreferencesProvider.get());
  }

  public static TimestampStore proxyProvidePreferences(ApplicationPreferences applicationPreferences) {
    return Preconditions.checkNotNull(
        CoreModule.providePreferences(applicationPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PreferencesFactory create(
      Provider<ApplicationPreferences> applicationPreferencesProvider) {
    return new PreferencesFactory(applicationPreferencesProvider);
  }
}
