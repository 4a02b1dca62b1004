/*
 * Builds a DeviceLocationRulesRepository on each get() call, asking each of its three providers
 * for a value at that moment, so every repository gets the realm, key builder and mapper they
 * currently yield. The static create method mirrors the constructor.
 */
package app.database;

import io.realm.n0_2;

import a7.e_2;
import pb.c_2;
import rc.a_2;

public final class DeviceLocationRulesRepositoryFactory implements c_2<DeviceLocationRulesRepository> {
  private final a_2<n0_2> realmProvider;

  private final a_2<DeviceLocationRulesRepository.KeyBuilder> keyBuilderProvider;

  private final a_2<e_2> mapperProvider;

  public DeviceLocationRulesRepositoryFactory(a_2<n0_2> realmProvider,
      a_2<DeviceLocationRulesRepository.KeyBuilder> keyBuilderProvider,
      a_2<e_2> mapperProvider) {
    this.realmProvider = realmProvider;
    this.keyBuilderProvider = keyBuilderProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DeviceLocationRulesRepository get() {
    // The arguments follow the repository constructor's order: realm, key builder, mapper.
    return new DeviceLocationRulesRepository(realmProvider.get(), keyBuilderProvider.get(), mapperProvider.get());
  }

  public static DeviceLocationRulesRepositoryFactory create(
      a_2<n0_2> realmProvider,
      a_2<DeviceLocationRulesRepository.KeyBuilder> keyBuilderProvider,
      a_2<e_2> mapperProvider) {
    return new DeviceLocationRulesRepositoryFactory(realmProvider, keyBuilderProvider, mapperProvider);
  }
}
