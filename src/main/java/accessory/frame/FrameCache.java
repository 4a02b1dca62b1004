package accessory.frame;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.garnelix.circle.CircleClientApplication;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

/**
 * Static entry to the last-frame store kept by the application preferences (one file per camera
 * in app-private storage).
 */
public final class FrameCache {

    private FrameCache() {
    }

    public static void saveCameraFrame(Bitmap bitmap, DateTime timestamp, String accessoryId, WeakReference<ContextWrapper> context) {
        CircleClientApplication.getInstance().getPreferences().saveCameraFrame(bitmap, timestamp, accessoryId, context);
    }

    public static Bitmap loadAccessoryFrame(Context context, String accessoryId) {
        return CircleClientApplication.getInstance().getPreferences().loadAccessoryFrame(context, accessoryId);
    }
}
