/*
 * Supplies a GeofenceStatusController on each get() by passing
 * EmptyStateModule.provideEmptyState's result to e_2.c. No inputs are needed, so a single shared
 * INSTANCE is kept.
 */
package di.providers;

import app.accessory.settings.GeofenceStatusController;
import pb.c_2;
import pb.e_2;

public final class EmptyStateFactory implements c_2<GeofenceStatusController> {
  /**
   * Created once at class load; instance() always returns this object, though the public
   * constructor still allows more.
   */
  private static final EmptyStateFactory INSTANCE = new EmptyStateFactory();

  public EmptyStateFactory() {
  }

  @Override
  public GeofenceStatusController get() {
    return proxyProvideEmptyState();
  }

  public static GeofenceStatusController proxyProvideEmptyState() {
    return e_2.c(EmptyStateModule.provideEmptyState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EmptyStateFactory instance() {
    return INSTANCE;
  }
}
