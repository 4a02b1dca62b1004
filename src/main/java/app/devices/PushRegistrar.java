package app.devices;

import android.content.Context;

import java.io.File;

/**
 * The stored last frames of the cameras (files "lastFrame/<accessoryId>.frm" in app-private
 * storage, written by ApplicationPreferences.saveCameraFrame).
 */
public class PushRegistrar {

    private static final String FRAME_DIR = "lastFrame";
    private static final String FRAME_EXT = ".frm";

    private final Context context;

    public PushRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Deletes the stored frame of one camera, and a half-written one if present.
     */
    public void clear(String accessoryId) {
        File directory = context.getDir(FRAME_DIR, Context.MODE_PRIVATE);
        new File(directory, accessoryId + FRAME_EXT).delete();
        new File(directory, accessoryId + ".tmp").delete();
    }
}
