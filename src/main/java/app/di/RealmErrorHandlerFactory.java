/*
 * Supplies RealmErrorHandler objects from AppModule; with no dependencies, create() always returns
 * the one shared INSTANCE.
 */
package app.di;

import app.core.RealmErrorHandler;

import pb.c_2;
import pb.e_2;

public final class RealmErrorHandlerFactory implements c_2<RealmErrorHandler> {
  private static final RealmErrorHandlerFactory INSTANCE = new RealmErrorHandlerFactory();

  @Override
  public RealmErrorHandler get() {
    return provideRealmErrorHandler();
  }

  public static RealmErrorHandlerFactory create() {
    return INSTANCE;
  }

  /**
   * Each call yields a new handler, passed to e_2.c.
   */
  public static RealmErrorHandler provideRealmErrorHandler() {
    return e_2.c(
        AppModule.provideRealmErrorHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
