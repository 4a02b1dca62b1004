package app.database;

import io.realm.n0_2;

import pb.c_2;
import rc.a_2;

public final class BatteryNotificationsRepositoryFactory implements c_2<BatteryNotificationsRepository> {
  private final a_2<n0_2> provider;

  public BatteryNotificationsRepositoryFactory(
      a_2<n0_2> provider) {
    this.provider = provider;
  }

  @Override
  public BatteryNotificationsRepository get() {
    // Each get() creates a new repository from the provider's current value, using the
    // package-private constructor.
    return new BatteryNotificationsRepository(provider.get());
  }

  public static BatteryNotificationsRepositoryFactory create(
      a_2<n0_2> provider) {
    return new BatteryNotificationsRepositoryFactory(provider);
  }
}
