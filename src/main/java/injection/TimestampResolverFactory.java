/*
 * Supplies a new ChangeErrorTimestampResolver from CoreModule, null-checked, on every get(). The
 * factory needs no providers, so one shared factory is kept in INSTANCE and handed out by
 * getInstance.
 */
package injection;

import com.garnelix.circle.data.core.db.model.ChangeErrorTimestampResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TimestampResolverFactory implements Factory<ChangeErrorTimestampResolver> {
  /**
   * The factory holds no state, so this one instance serves every caller.
   */
  private static final TimestampResolverFactory INSTANCE = new TimestampResolverFactory();

  @Override
  public ChangeErrorTimestampResolver get() {
    return proxyProvideTimestampResolver();
  }

  public static ChangeErrorTimestampResolver proxyProvideTimestampResolver() {
    return Preconditions.checkNotNull(
        CoreModule.provideTimestampResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TimestampResolverFactory getInstance() {
    return INSTANCE;
  }
}
