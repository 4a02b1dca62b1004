/*
 * Supplies AccessoryServiceApi objects from NetworkModule; because it has no dependencies,
 * create() always returns the same shared INSTANCE.
 */
package app.di;

import com.garnelix.circle.data.network.accessory.AccessoryServiceApi;

import pb.c_2;
import pb.e_2;

public final class AccessoryServiceApiFactory implements c_2<AccessoryServiceApi> {
  private static final AccessoryServiceApiFactory INSTANCE = new AccessoryServiceApiFactory();

  @Override
  public AccessoryServiceApi get() {
    return provideAccessoryServiceApi();
  }

  public static AccessoryServiceApiFactory create() {
    return INSTANCE;
  }

  /**
   * get() delegates here; each call asks NetworkModule again and passes the result to e_2.c.
   */
  public static AccessoryServiceApi provideAccessoryServiceApi() {
    return e_2.c(
        NetworkModule.provideAccessoryServiceApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
