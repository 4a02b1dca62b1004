package app.accessory.settings;

import android.os.Handler;
import android.os.Looper;

import app.camera.removal.ConfigurationChangeManager;

/**
 * Motion sensitivity helper for the PIR test mode screen: runs one action (a refresh) once the
 * camera's test mode period is over, and can call it off.
 */
public class DelayedActionRunner extends StreamingStateHelper {

    /**
     * How long a camera stays in PIR test mode before the screen reloads its state.
     */
    static final long TEST_MODE_REFRESH_DELAY_MS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scheduled;

    public DelayedActionRunner(ConfigurationChangeManager accessoryRepo) {
        super(accessoryRepo);
    }

    /**
     * Replaces an action scheduled earlier.
     */
    public void schedule(Runnable action) {
        cancel();
        scheduled = () -> {
            scheduled = null;
            action.run();
        };
        handler.postDelayed(scheduled, TEST_MODE_REFRESH_DELAY_MS);
    }

    public void cancel() {
        if (scheduled != null) {
            handler.removeCallbacks(scheduled);
            scheduled = null;
        }
    }
}
