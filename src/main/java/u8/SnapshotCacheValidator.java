package u8;

import android.content.Context;

import com.garnelix.circle.data.ApplicationPreferences;

/**
 * Tells whether the stored last frame of a camera is fresh enough for the camera picker, so it is
 * shown without asking the cloud for a new one.
 */
public class SnapshotCacheValidator {

    /**
     * A stored frame younger than this is shown as it is.
     */
    private static final int MAX_SNAPSHOT_AGE_SECONDS = 60;

    private final Context context;
    private final ApplicationPreferences preferences;

    public SnapshotCacheValidator(Context context, ApplicationPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public boolean isValid(String accessoryId) {
        if (accessoryId == null || preferences == null) {
            return false;
        }
        return preferences.isCameraFrameStillActual(context, accessoryId, MAX_SNAPSHOT_AGE_SECONDS);
    }
}
