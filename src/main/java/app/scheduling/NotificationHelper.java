package app.scheduling;

/**
 * Notification work that depends on whether the app is in the foreground, which it learns from the
 * scheduler it is given.
 */
public class NotificationHelper {

    private final RealmScheduler scheduler;

    public NotificationHelper(RealmScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
