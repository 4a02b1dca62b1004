package app.accessory.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.garnelix.circle.CircleClientApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import accessory.frame.FrameLoader;
import accessory.frame.FrameLoaderFactory;
import app.camera.removal.ConfigurationChangeManager;
import app.settings.FovSettingsFragment;

/**
 * Loads a still frame of the camera for the field-of-view screen, off the main thread, and hands
 * it to the screen while the loader is started. Also answers the field-of-view change state.
 */
public class AccessoryFrameLoader extends BaseConfigurationHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLoaderFactory loaderFactory;
    private ExecutorService executor;

    public AccessoryFrameLoader(ConfigurationChangeManager stateHolder) {
        super(stateHolder);
    }

    public void start(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        loaderFactory = new FrameLoaderFactory(CircleClientApplication.getInstance().getPreferences());
    }

    /**
     * Frames still loading are dropped.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * forceRefresh asks the camera for a new frame instead of the last one kept.
     */
    public void loadFrame(Context context, String accessoryId, boolean forceRefresh, FovSettingsFragment target) {
        ExecutorService running = executor;
        if (running == null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        FrameLoader loader = loaderFactory.createNetworkLoader(forceRefresh);
        running.execute(() -> {
            Bitmap frame = loader.loadAccessoryFrame(appContext, accessoryId);
            mainHandler.post(() -> {
                if (executor == running) {
                    target.onImageLoaded(accessoryId, frame);
                }
            });
        });
    }

    @Override
    protected String getChangeKey() {
        return "FieldOfView";
    }
}
