/*
 * Supplies LocationServiceApi objects from NetworkModule; needing no dependencies, it shares one
 * INSTANCE across all create() calls.
 */
package app.di;

import com.garnelix.circle.data.network.location.LocationServiceApi;

import pb.c_2;
import pb.e_2;

public final class LocationServiceApiFactory implements c_2<LocationServiceApi> {
  private static final LocationServiceApiFactory INSTANCE = new LocationServiceApiFactory();

  @Override
  public LocationServiceApi get() {
    return provideLocationServiceApi();
  }

  public static LocationServiceApiFactory create() {
    return INSTANCE;
  }

  /**
   * NetworkModule builds this API from createAccountServiceAdaper rather than
   * RestAdapterFactory.create(); the result goes to e_2.c.
   */
  public static LocationServiceApi provideLocationServiceApi() {
    return e_2.c(
        NetworkModule.provideLocationServiceApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
