/*
 * Dagger factory for LocationAutomationChecker; both get() and the static createChecker() return a
 * new checker on every call.
 */
package accessory.config;

import dagger.internal.Factory;

public final class LocationAutomationCheckerFactory implements Factory<LocationAutomationChecker> {

  private static final LocationAutomationCheckerFactory INSTANCE = new LocationAutomationCheckerFactory();

  public static LocationAutomationChecker createChecker() {
    return new LocationAutomationChecker();
  }

  @Override
  public LocationAutomationChecker get() {
    return new LocationAutomationChecker();
  }
}
