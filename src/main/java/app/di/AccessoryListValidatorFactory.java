/*
 * Supplies AccessoryListValidator objects by delegating to ManagerModule; it holds no
 * dependencies, so one shared INSTANCE is returned by every create() call.
 */
package app.di;

import com.garnelix.circle.data.network.accessory.AccessoryListValidator;

import pb.c_2;
import pb.e_2;

public final class AccessoryListValidatorFactory implements c_2<AccessoryListValidator> {
  private static final AccessoryListValidatorFactory INSTANCE = new AccessoryListValidatorFactory();

  @Override
  public AccessoryListValidator get() {
    return provideAccessoryListValidator();
  }

  public static AccessoryListValidatorFactory create() {
    return INSTANCE;
  }

  /**
   * get() routes here; each call builds through ManagerModule and hands the result to e_2.c with
   * the null-return message.
   */
  public static AccessoryListValidator provideAccessoryListValidator() {
    return e_2.c(
        ManagerModule.provideAccessoryListValidator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
