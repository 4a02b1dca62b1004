/*
 * Static setters that each copy one dependency reference into a SplashActivity field by direct
 * assignment, with no null checks and no required order. Each method fills the field named in its
 * body: injectUpdater, for example, sets logger from an AnalyticsTracker, injectNotifications sets
 * accessoryRepository from an UpgradeSyncCoordinator, and injectSettings sets frameLoader from a
 * FeatureHelper.
 */
package com.garnelix.circle.presentation.activity;

import app.core.FeatureHelper;
import app.devices.AccessoryRepository;
import inject.Injector;
import app.camera.removal.DiagnosticsUploader2;
import app.analytics.CrashReporter;
import tracking.AnalyticsTracker;
import app.accessory.ui.SignOutHandler;
import upgrade.sync.UpgradeSyncCoordinator;

public final class SplashActivityMembersInjector implements Injector<SplashActivity> {
  public static void injectAppConfig(SplashActivity instance,
      AccessoryRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectSettings(SplashActivity instance, FeatureHelper frameLoader) {
    instance.frameLoader = frameLoader;
  }

  public static void injectEventTracker(SplashActivity instance,
      CrashReporter lifecycleObserver) {
    instance.lifecycleObserver = lifecycleObserver;
  }

  public static void injectDeviceCache(SplashActivity instance,
      SignOutHandler deviceRegistry) {
    instance.deviceRegistry = deviceRegistry;
  }

  public static void injectUpdater(SplashActivity instance, AnalyticsTracker logger) {
    instance.logger = logger;
  }

  public static void injectNotifications(SplashActivity instance,
      UpgradeSyncCoordinator accessoryRepository) {
    instance.accessoryRepository = accessoryRepository;
  }

  public static void injectSplashRouter(SplashActivity instance,
      DiagnosticsUploader2 diagnostics) {
    instance.diagnostics = diagnostics;
  }
}
