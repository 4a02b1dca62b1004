/*
 * Supplies AccountServiceApi objects from NetworkModule through one shared INSTANCE, since it
 * needs no dependencies.
 */
package app.di;

import com.garnelix.circle.data.network.accounting.AccountServiceApi;

import pb.c_2;
import pb.e_2;

public final class AccountServiceApiFactory implements c_2<AccountServiceApi> {
  private static final AccountServiceApiFactory INSTANCE = new AccountServiceApiFactory();

  @Override
  public AccountServiceApi get() {
    return provideAccountServiceApi();
  }

  public static AccountServiceApiFactory create() {
    return INSTANCE;
  }

  /**
   * Each call, including those made from get(), goes to NetworkModule again and hands the result
   * to e_2.c.
   */
  public static AccountServiceApi provideAccountServiceApi() {
    return e_2.c(
        NetworkModule.provideAccountServiceApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
