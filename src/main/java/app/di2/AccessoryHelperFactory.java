/*
 * Builds an AccessoryCommandQueue by taking an AccessoryManager from the held provider and passing
 * it to ConfigurationModule.provideAccessoryHelper, which constructs the queue around that
 * manager. The module's result goes through e_2.c together with a message about a null return from
 * a non-@Nullable provides method.
 */
package app.di2;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.accessory.AccessoryCommandQueue;
import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class AccessoryHelperFactory implements c_2<AccessoryCommandQueue> {
  private final a_2<AccessoryManager> managerProvider;

  public AccessoryHelperFactory(a_2<AccessoryManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public AccessoryCommandQueue get() {
    // Asks the provider for a manager on every call; the factory keeps no queue of its own.
    return proxyProvideAccessoryHelper(managerProvider.get());
  }

  public static AccessoryHelperFactory create(a_2<AccessoryManager> managerProvider) {
    return new AccessoryHelperFactory(managerProvider);
  }

  public static AccessoryCommandQueue proxyProvideAccessoryHelper(
      AccessoryManager accessoryManager) {
    return e_2.c(
        ConfigurationModule.provideAccessoryHelper(accessoryManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
