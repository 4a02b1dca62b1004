package frame;

import android.content.Context;

import com.garnelix.circle.data.ApplicationPreferences;

/**
 * Tells whether a camera's stored last frame is recent enough to be shown instead of asking the
 * cloud for a new one.
 */
public class FrameCacheChecker {

    private final Context context;
    private final ApplicationPreferences preferences;
    private final int maxAgeSeconds;

    public FrameCacheChecker(Context context, ApplicationPreferences preferences, int maxAgeSeconds) {
        this.context = context;
        this.preferences = preferences;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public boolean isCached(String accessoryId) {
        return preferences.isCameraFrameStillActual(context, accessoryId, maxAgeSeconds);
    }
}
