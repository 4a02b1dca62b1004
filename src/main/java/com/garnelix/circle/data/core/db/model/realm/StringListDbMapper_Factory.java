/*
 * Dagger factory for StringListDbMapper: create() returns one shared factory instance, and each
 * get() builds a new mapper that needs no dependencies.
 */
package com.garnelix.circle.data.core.db.model.realm;

import dagger.internal.Factory;

public final class StringListDbMapper_Factory implements Factory<StringListDbMapper> {
  private static final StringListDbMapper_Factory INSTANCE = new StringListDbMapper_Factory();

  @Override
  public StringListDbMapper get() {
    return newStringListDbMapper();
  }

  public static StringListDbMapper_Factory create() {
    return INSTANCE;
  }

  public static StringListDbMapper newStringListDbMapper() {
    return new StringListDbMapper();
  }
}
