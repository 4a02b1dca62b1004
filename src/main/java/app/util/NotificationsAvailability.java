package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.garnelix.circle.R;

/**
 * Whether the system lets this app post notifications, and if not, why.
 */
public class NotificationsAvailability {

    enum Reason {
        /** Notifications can be posted. */
        NONE,
        /** The user turned off all notifications of the app. */
        APP_DISABLED,
        /** The app's notifications are on, but every channel is turned off. */
        CHANNELS_DISABLED
    }

    private final Context context;
    private Reason reason = Reason.NONE;

    public NotificationsAvailability(Context context) {
        this.context = context;
    }

    /**
     * Reads the current system settings.
     */
    public void refresh() {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            reason = Reason.APP_DISABLED;
            return;
        }
        reason = Reason.NONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && !manager.getNotificationChannels().isEmpty()) {
                boolean anyEnabled = false;
                for (NotificationChannel channel : manager.getNotificationChannels()) {
                    if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                        anyEnabled = true;
                        break;
                    }
                }
                if (!anyEnabled) {
                    reason = Reason.CHANNELS_DISABLED;
                }
            }
        }
    }

    public boolean isEnabled() {
        return reason == Reason.NONE;
    }

    /**
     * Tells the user why notifications are blocked, for the dialog that sends them to the system
     * settings; null while notifications can be posted.
     */
    public String getReason() {
        switch (reason) {
            case APP_DISABLED:
                return context.getString(R.string.notifications_disabled_app_message);
            case CHANNELS_DISABLED:
                return context.getString(R.string.notifications_disabled_channels_message);
            default:
                return null;
        }
    }
}
