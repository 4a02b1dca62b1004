/*
 * Supplies AccessoryManager objects built from an AccountManager, an AccessoryServiceApi and an
 * AccessoryListValidator. The three a_2 providers are stored at construction and read only when
 * get() runs. get() asks each one for its value at that moment and passes the values to the static
 * provideAccessoryManager, which builds through ManagerModule.
 */
package app.di;

import com.garnelix.circle.data.network.accessory.AccessoryListValidator;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.AccessoryServiceApi;
import com.garnelix.circle.data.network.accounting.AccountManager;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class AccessoryManagerFactory implements c_2<AccessoryManager> {
  /**
   * Read only inside get(); the constructor requests nothing from any provider.
   */
  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<AccessoryServiceApi> accessoryServiceApiProvider;

  private final a_2<AccessoryListValidator> accessoryListValidatorProvider;

  public AccessoryManagerFactory(
      a_2<AccountManager> accountManagerProvider,
      a_2<AccessoryServiceApi> accessoryServiceApiProvider,
      a_2<AccessoryListValidator> accessoryListValidatorProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.accessoryServiceApiProvider = accessoryServiceApiProvider;
    this.accessoryListValidatorProvider = accessoryListValidatorProvider;
  }

  @Override
  public AccessoryManager get() {
    return provideAccessoryManager(
        accountManagerProvider.get(),
        accessoryServiceApiProvider.get(),
        accessoryListValidatorProvider.get());
  }

  /**
   * Static equivalent of the constructor; unlike the dependency-free factories it returns a new
   * instance on each call, because each instance keeps its own providers.
   */
  public static AccessoryManagerFactory create(
      a_2<AccountManager> accountManagerProvider,
      a_2<AccessoryServiceApi> accessoryServiceApiProvider,
      a_2<AccessoryListValidator> accessoryListValidatorProvider) {
    return new AccessoryManagerFactory(
        accountManagerProvider, accessoryServiceApiProvider, accessoryListValidatorProvider);
  }

  /**
   * Usable without a factory when the caller already has all three objects; the ManagerModule
   * result is passed to e_2.c together with the null-return message.
   */
  public static AccessoryManager provideAccessoryManager(
      AccountManager accountManager,
      AccessoryServiceApi accessoryServiceApi,
      AccessoryListValidator accessoryListValidator) {
    return e_2.c(
        ManagerModule.provideAccessoryManager(
            accountManager, accessoryServiceApi, accessoryListValidator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
