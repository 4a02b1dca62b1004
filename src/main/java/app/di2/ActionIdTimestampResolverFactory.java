/*
 * Supplies ActionIdTimestampResolver objects; they need no inputs, so one shared factory instance
 * serves every caller. Each get call goes to DataModule.provideActionIdTimestampResolver, which
 * constructs a new resolver, and the result passes through e_2.c.
 */
package app.di2;

import com.garnelix.circle.data.core.db.model.ActionIdTimestampResolver;

import pb.c_2;
import pb.e_2;

public final class ActionIdTimestampResolverFactory implements c_2<ActionIdTimestampResolver> {
  private static final ActionIdTimestampResolverFactory INSTANCE =
      new ActionIdTimestampResolverFactory();

  @Override
  public ActionIdTimestampResolver get() {
    return proxyProvideActionIdTimestampResolver();
  }

  public static ActionIdTimestampResolverFactory getInstance() {
    return INSTANCE;
  }

  public static ActionIdTimestampResolver proxyProvideActionIdTimestampResolver() {
    return e_2.c(
        DataModule.provideActionIdTimestampResolver(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
