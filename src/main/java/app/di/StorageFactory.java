/*
 * Supplies SnapshotFileStore objects: get() reads a Context from its provider, and StorageModule
 * builds a new store around it.
 */
package app.di;

import android.content.Context;

import app.media.SnapshotFileStore;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class StorageFactory implements c_2<SnapshotFileStore> {
  private final a_2<Context> contextProvider;

  public StorageFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SnapshotFileStore get() {
    return provideAppStorage(contextProvider.get());
  }

  /**
   * Returns a new factory on each call.
   */
  public static StorageFactory create(a_2<Context> contextProvider) {
    return new StorageFactory(contextProvider);
  }

  /**
   * Direct path when a Context is at hand; the store passes to e_2.c.
   */
  public static SnapshotFileStore provideAppStorage(Context context) {
    return e_2.c(
        StorageModule.provideAppStorage(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
