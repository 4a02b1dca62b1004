package app.notifications;

/**
 * Names of the raw sound resources chosen for each kind of notification; stored as JSON by
 * NotificationSoundPlayer.
 */
public class NotificationSounds {
    public String activity;
    public String lowBattery;
    public String disconnected;
}
