/*
 * A single static setter that writes a RealmErrorHandler into an EnvironmentSwitchActivity's
 * presenter field, with no checks.
 */
package com.garnelix.circle.presentation.activity;

import app.core.RealmErrorHandler;
import inject.Injector;

public final class EnvironmentSwitchActivityMembersInjector implements Injector<EnvironmentSwitchActivity> {
  public static void injectAnalytics(EnvironmentSwitchActivity instance,
      RealmErrorHandler analytics) {
    instance.presenter = analytics;
  }
}
