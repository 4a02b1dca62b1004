/*
 * Supplies ApplicationPreferences by asking the CircleClientApplication held by its provider.
 * get() reads the provider each time and goes through ManagerModule, which returns the
 * application's preferences rather than building new ones.
 */
package app.di;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ApplicationPreferencesFactory implements c_2<ApplicationPreferences> {
  private final a_2<CircleClientApplication> applicationProvider;

  public ApplicationPreferencesFactory(
      a_2<CircleClientApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApplicationPreferences get() {
    return provideApplicationPreferences(applicationProvider.get());
  }

  /**
   * Returns a new factory on each call, bound to the given provider.
   */
  public static ApplicationPreferencesFactory create(
      a_2<CircleClientApplication> applicationProvider) {
    return new ApplicationPreferencesFactory(applicationProvider);
  }

  /**
   * Direct path when the application is at hand; the result passes to e_2.c with the null-return
   * message.
   */
  public static ApplicationPreferences provideApplicationPreferences(CircleClientApplication app) {
    return e_2.c(
        ManagerModule.provideApplicationPreferences(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
