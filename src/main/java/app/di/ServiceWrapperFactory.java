/*
 * Supplies SignOutController objects: get() reads a SignOutHandler from clientProvider, and
 * ServiceWrapperModule wraps it in a new controller.
 */
package app.di;

import app.accessory.ui.SignOutController;
import app.accessory.ui.SignOutHandler;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class ServiceWrapperFactory implements c_2<SignOutController> {
  private final a_2<SignOutHandler> clientProvider;

  public ServiceWrapperFactory(a_2<SignOutHandler> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public SignOutController get() {
    return provideServiceWrapper(clientProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static ServiceWrapperFactory create(
      a_2<SignOutHandler> clientProvider) {
    return new ServiceWrapperFactory(clientProvider);
  }

  /**
   * Direct path when a handler exists; the controller goes to e_2.c with the null-return message.
   */
  public static SignOutController provideServiceWrapper(SignOutHandler client) {
    return e_2.c(
        ServiceWrapperModule.provideServiceWrapper(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
