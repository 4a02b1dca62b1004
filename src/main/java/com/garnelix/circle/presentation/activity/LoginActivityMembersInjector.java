/*
 * Two static setters that assign an AccessoryRepository to accessoryManager and a DeviceService to
 * eventBus on a LoginActivity, directly and without null checks.
 */
package com.garnelix.circle.presentation.activity;

import account.sync.DeviceService;
import app.devices.AccessoryRepository;
import inject.Injector;

public final class LoginActivityMembersInjector implements Injector<LoginActivity> {
  public static void injectLoginCoordinator(LoginActivity instance,
      AccessoryRepository accessoryManager) {
    instance.accessoryManager = accessoryManager;
  }

  public static void injectAuthRepository(LoginActivity instance, DeviceService eventBus) {
    instance.eventBus = eventBus;
  }
}
