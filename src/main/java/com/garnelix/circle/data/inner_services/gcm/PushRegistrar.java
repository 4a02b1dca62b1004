/*
 * Single static setter that stores a PushTokenUpdater in the tokenRegistrar field of
 * CircleFirebaseMessagingService.
 */
package com.garnelix.circle.data.inner_services.gcm;

import app.registration.PushTokenUpdater;

public final class PushRegistrar implements mb.a_2<CircleFirebaseMessagingService> {
  public static void injectServiceDependency(final CircleFirebaseMessagingService firebaseMessagingService,
      final PushTokenUpdater dependency) {
    firebaseMessagingService.tokenRegistrar = dependency;
  }
}
