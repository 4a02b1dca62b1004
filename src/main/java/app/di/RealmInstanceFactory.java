/*
 * Supplies the Realm instance: get() reads the Application and a RealmErrorHandler from its
 * providers, and AppModule.provideRealm initializes, configures and opens Realm. Each get()
 * repeats that whole setup, including the delete-and-retry fallback.
 */
package app.di;

import android.app.Application;

import app.core.RealmErrorHandler;

import io.realm.Realm;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class RealmInstanceFactory implements c_2<Realm> {
  private final a_2<Application> applicationProvider;

  private final a_2<RealmErrorHandler> realmErrorHandlerProvider;

  public RealmInstanceFactory(
      a_2<Application> applicationProvider,
      a_2<RealmErrorHandler> realmErrorHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.realmErrorHandlerProvider = realmErrorHandlerProvider;
  }

  @Override
  public Realm get() {
    return provideRealm(applicationProvider.get(), realmErrorHandlerProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static RealmInstanceFactory create(
      a_2<Application> applicationProvider,
      a_2<RealmErrorHandler> realmErrorHandlerProvider) {
    return new RealmInstanceFactory(applicationProvider, realmErrorHandlerProvider);
  }

  /**
   * An exception from a failed retry in AppModule surfaces here uncaught; a returned Realm passes
   * to e_2.c.
   */
  public static Realm provideRealm(Application application, RealmErrorHandler realmErrorHandler) {
    return e_2.c(
        AppModule.provideRealm(application, realmErrorHandler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
