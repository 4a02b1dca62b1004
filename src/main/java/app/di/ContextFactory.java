/*
 * Supplies the application Context: get() takes the Application from its provider, and AppModule
 * returns that same object as a Context.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ContextFactory implements c_2<Context> {
  private final a_2<Application> applicationProvider;

  public ContextFactory(a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(applicationProvider.get());
  }

  public static ContextFactory create(a_2<Application> applicationProvider) {
    return new ContextFactory(applicationProvider);
  }

  /**
   * Direct path when the Application is at hand; the result passes through e_2.c.
   */
  public static Context provideContext(Application application) {
    return e_2.c(
        AppModule.provideContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
