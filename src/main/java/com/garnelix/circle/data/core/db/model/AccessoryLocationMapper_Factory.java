/*
 * Supplies AccessoryLocationMapper objects. get() builds a new mapper on each call, while create()
 * always returns the one shared factory instance held in INSTANCE.
 */
package com.garnelix.circle.data.core.db.model;

import pb.c_2;

public final class AccessoryLocationMapper_Factory implements c_2<AccessoryLocationMapper> {
  private static final AccessoryLocationMapper_Factory INSTANCE =
      new AccessoryLocationMapper_Factory();

  @Override
  public AccessoryLocationMapper get() {
    return newAccessoryLocationMapper();
  }

  public static AccessoryLocationMapper_Factory create() {
    return INSTANCE;
  }

  public static AccessoryLocationMapper newAccessoryLocationMapper() {
    return new AccessoryLocationMapper();
  }
}
