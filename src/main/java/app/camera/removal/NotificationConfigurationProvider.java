package app.camera.removal;

import com.garnelix.circle.domain.model.notifications.NotificationType;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

/**
 * Source of the per-camera notification settings for the notification code
 * (ApplicationPreferences).
 */
public interface NotificationConfigurationProvider {

    NotificationsConfiguration getNotificationConfiguration(String accessoryId, int frequency);

    boolean isNotificationEnabled(String accessoryId, NotificationType type);
}
