/*
 * Supplies ChangeErrorTimestampResolver objects. get() returns a new resolver on each call, while
 * create() hands back the single static factory instance, so all callers share one factory but not
 * one resolver.
 */
package com.garnelix.circle.data.core.db.model;

import pb.c_2;

public final class ChangeErrorTimestampResolver_Factory implements c_2<ChangeErrorTimestampResolver> {
  private static final ChangeErrorTimestampResolver_Factory INSTANCE = new ChangeErrorTimestampResolver_Factory();

  @Override
  public ChangeErrorTimestampResolver get() {
    return newChangeErrorTimestampResolver();
  }

  public static ChangeErrorTimestampResolver_Factory create() {
    return INSTANCE;
  }

  public static ChangeErrorTimestampResolver newChangeErrorTimestampResolver() {
    return new ChangeErrorTimestampResolver();
  }
}
