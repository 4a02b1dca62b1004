package accessory.config;

import android.content.Context;

import dagger.internal.Factory;
import provider.DependencyProvider;

/**
 * Each get() wraps the Context the provider returns at that moment in a new DeviceListLabelFormatter.
 */
public final class ContextArgFactory implements Factory<DeviceListLabelFormatter> {

  private final DependencyProvider<Context> contextProvider;

  public ContextArgFactory(
      DependencyProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextArgFactory create(DependencyProvider<Context> contextProvider) {
    return new ContextArgFactory(contextProvider);
  }

  @Override
  public DeviceListLabelFormatter get() {
    return new DeviceListLabelFormatter(this.contextProvider.get());
  }
}
