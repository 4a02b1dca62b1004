/*
 * Decides whether two notification toggles apply. Each toggle counts as enabled only when the
 * configuration revision is at least 3 and that setting reports enabled. Below revision 3 the
 * result is false and the setting getter is never called.
 */
package app.notifications;

import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

public class NotificationFilter {

  public boolean isCameraOnOffEnabled(NotificationsConfiguration config) {
    return config.getRevision() >= 3 && config.getCameraOnOffChanged().isEnabled();
  }

  public boolean isPrivacyModeEnabled(NotificationsConfiguration config) {
    return config.getRevision() >= 3 && config.getPrivacyModeChanged().isEnabled();
  }
}
