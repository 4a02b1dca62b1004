/*
 * Builds a new SnapshotFileStore for the given Context on each call.
 */
package app.di;

import android.content.Context;

import app.media.SnapshotFileStore;

abstract class StorageModule {


    static SnapshotFileStore provideAppStorage(Context context){
        return new SnapshotFileStore(context);
    }
}
