/*
 * A single static setter that assigns a SetupVideoFragmentFactory to a SetupVideoListActivity's
 * fragmentFactory field.
 */
package com.garnelix.circle.presentation.activity;

import inject.Injector;
import app.video.SetupVideoFragmentFactory;

public final class SetupVideoListActivityMembersInjector implements Injector<SetupVideoListActivity> {
  public static void injectVideoRepository(SetupVideoListActivity instance,
      SetupVideoFragmentFactory videoRepository) {
    instance.fragmentFactory = videoRepository;
  }
}
