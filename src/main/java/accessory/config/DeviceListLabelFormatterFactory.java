/*
 * Dagger factory for DeviceListLabelFormatter, which must share the formatter's package because
 * the formatter's constructor is package-private; every get() reads the Context from the provider
 * again.
 */
package accessory.config;

import android.content.Context;

import dagger.internal.Factory;
import provider.DependencyProvider;

public final class DeviceListLabelFormatterFactory implements Factory<DeviceListLabelFormatter> {

  private final DependencyProvider<Context> contextProvider;

  public DeviceListLabelFormatterFactory(
      DependencyProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DeviceListLabelFormatterFactory create(
      DependencyProvider<Context> contextProvider) {
    return new DeviceListLabelFormatterFactory(contextProvider);
  }

  @Override
  public DeviceListLabelFormatter get() {
    return new DeviceListLabelFormatter(this.contextProvider.get());
  }
}
