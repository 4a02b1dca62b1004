/*
 * Supplies the running application as a CircleClientApplication: get() takes the Application from
 * its provider, and AppModule casts it.
 */
package app.di;

import android.app.Application;

import com.garnelix.circle.CircleClientApplication;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class CircleClientApplicationFactory implements c_2<CircleClientApplication> {
  private final a_2<Application> applicationProvider;

  public CircleClientApplicationFactory(a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CircleClientApplication get() {
    return provideCircleClientApplication(applicationProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static CircleClientApplicationFactory create(
      a_2<Application> applicationProvider) {
    return new CircleClientApplicationFactory(applicationProvider);
  }

  /**
   * AppModule's cast throws ClassCastException for any other Application type; otherwise the same
   * object goes to e_2.c.
   */
  public static CircleClientApplication provideCircleClientApplication(Application application) {
    return e_2.c(
        AppModule.provideCircleClientApplication(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
