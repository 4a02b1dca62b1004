/*
 * Holds the Context it was given and receives, through store, the snapshot files that
 * SnapshotLoader discards after a failed second decode.
 */
package app.media;

import android.content.Context;

import java.io.File;

public class SnapshotFileStore {
    private Context context;

    public SnapshotFileStore(Context context) {
        this.context = context;
    }

    public void store(File file){
    }
}
