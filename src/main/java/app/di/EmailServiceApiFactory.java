/*
 * Supplies EmailServiceApi objects from NetworkModule, reusing one shared INSTANCE since nothing
 * needs to be injected.
 */
package app.di;

import com.garnelix.circle.data.network.accounting.EmailServiceApi;

import pb.c_2;
import pb.e_2;

public final class EmailServiceApiFactory implements c_2<EmailServiceApi> {
  private static final EmailServiceApiFactory INSTANCE = new EmailServiceApiFactory();

  @Override
  public EmailServiceApi get() {
    return provideEmailServiceApi();
  }

  public static EmailServiceApiFactory create() {
    return INSTANCE;
  }

  /**
   * Each call asks NetworkModule again, which calls RestAdapterFactory.create() afresh, and passes
   * the result to e_2.c.
   */
  public static EmailServiceApi provideEmailServiceApi() {
    return e_2.c(
        NetworkModule.provideEmailServiceApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
