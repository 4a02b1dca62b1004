/*
 * Injects the SignOutController by writing it directly into the service's package-visible
 * component field.
 */
package com.garnelix.circle.data.inner_services.query_service;

import inject.InstanceInjector;

import app.accessory.ui.SignOutController;

public final class SettingsQueryServiceMembersInjector implements InstanceInjector<SettingsQueryService> {
  public static void inject(SettingsQueryService instance, SignOutController component) {
    instance.component = component;
  }
}
