package upgrade.sync;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.inner_services.gcm.NotificationService;

import java.util.List;

/**
 * Shows the notification that lists the cameras whose smart location or notification settings
 * could not be brought over after an upgrade.
 */
public class NotificationSender {

    /**
     * Either list may be empty; it is then sent as no cameras of that kind.
     */
    public void sendErrorNotification(List<String> smartLocationErrors, List<String> notificationErrors) {
        Context context = CircleClientApplication.getInstance().getApplicationContext();
        NotificationService.sendSmartSettingsUpdatingFail(context,
                smartLocationErrors.toArray(new String[0]),
                notificationErrors.toArray(new String[0]));
    }
}
