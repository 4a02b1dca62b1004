/*
 * Supplies DeviceLocationRulesRepository.KeyBuilder objects. getInstance returns one shared
 * factory held in INSTANCE, while get() creates a new KeyBuilder on every call.
 */
package app.database;

import pb.c_2;

public final class KeyBuilderFactory implements c_2<DeviceLocationRulesRepository.KeyBuilder> {
  private static final KeyBuilderFactory INSTANCE = new KeyBuilderFactory();

  @Override
  public DeviceLocationRulesRepository.KeyBuilder get() {
    return new DeviceLocationRulesRepository.KeyBuilder();
  }

  public static KeyBuilderFactory getInstance() {
    return INSTANCE;
  }
}
