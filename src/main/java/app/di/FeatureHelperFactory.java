/*
 * Supplies FeatureHelper objects from AppModule through a single shared INSTANCE, as it has no
 * dependencies.
 */
package app.di;

import app.core.FeatureHelper;

import pb.c_2;
import pb.e_2;

public final class FeatureHelperFactory implements c_2<FeatureHelper> {
  private static final FeatureHelperFactory INSTANCE = new FeatureHelperFactory();

  @Override
  public FeatureHelper get() {
    return provideFeatureHelper();
  }

  public static FeatureHelperFactory create() {
    return INSTANCE;
  }

  /**
   * Each call yields a new FeatureHelper, passed through e_2.c.
   */
  public static FeatureHelper provideFeatureHelper() {
    return e_2.c(
        AppModule.provideFeatureHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
