/*
 * Supplies AccessoryManagerHolder objects: get() takes an AccessoryManager from the stored
 * provider and wraps it through AccessoryPresenterModule.
 */
package app.di;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.viewmodel.AccessoryManagerHolder;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class AccessoryPresenterFactory implements c_2<AccessoryManagerHolder> {
  private final a_2<AccessoryManager> accessoryManagerProvider;

  public AccessoryPresenterFactory(a_2<AccessoryManager> accessoryManagerProvider) {
    this.accessoryManagerProvider = accessoryManagerProvider;
  }

  @Override
  public AccessoryManagerHolder get() {
    return provideAccessoryPresenter(accessoryManagerProvider.get());
  }

  /**
   * Returns a new factory on each call, tied to the given provider.
   */
  public static AccessoryPresenterFactory create(
      a_2<AccessoryManager> accessoryManagerProvider) {
    return new AccessoryPresenterFactory(accessoryManagerProvider);
  }

  /**
   * Callable directly with an AccessoryManager; the module result goes to e_2.c with the
   * null-return message.
   */
  public static AccessoryManagerHolder provideAccessoryPresenter(AccessoryManager accessoryManager) {
    return e_2.c(
        AccessoryPresenterModule.providePresenter(accessoryManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
