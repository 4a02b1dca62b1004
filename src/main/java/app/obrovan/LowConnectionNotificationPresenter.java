/*
 * Watches connection quality for one device and shows a low-connection tip at most once a day,
 * tracked per device in preferences. Each checkConnection() call either resets or increments a
 * failure count, depending on the threshold given to setThreshold. The connection counts as low
 * after three consecutive calls with a threshold below 80. Showing the tip stores status 1, and a
 * non-low check resets it to 0 so that a later low spell can show again.
 */
package app.obrovan;

import android.view.View;

import app.hints.HintPresenter;

import com.garnelix.circle.data.ApplicationPreferences;

import org.joda.time.DateTime;

import tips.LowConnectionTip;

public class LowConnectionNotificationPresenter extends BaseNotificationPresenter {

    int threshold = 80;
    int failureCount = 0;
    HintPresenter connectivity;

    ApplicationPreferences preferences;
    String deviceId;

    public LowConnectionNotificationPresenter(ApplicationPreferences preferences, HintPresenter connectivity, View anchorView, String deviceId) {
        super(anchorView);
        this.connectivity = connectivity;
        this.preferences = preferences;
        this.deviceId = deviceId;
    }

    public void checkConnection() {
        // While the hint presenter reports PTT not idle, nothing is counted or shown.
        if (isDisabled()) {
            return;
        }


        // Example: with threshold 60 the count goes 1, 2, 3 over three calls and isLowConnection
        // turns true on the third; any call with threshold 80 or more resets it to 0.
        failureCount = threshold >= 80 ?  0 : failureCount+1;

        DateTime lastShown;
        long millis = getLastNotificationTime();
        // -1 is the default returned when no time was ever stored for this device.
        if (millis != -1) {
            lastShown = new DateTime(millis);
        } else {
            lastShown = null;
        }

        // On the first check for this device, the tip shows if the connection is low, and the
        // stored status is left alone.
        if (lastShown == null) {
            if (isLowConnection()) {
                showNotification();
            }
            return;
        }

        if (!isLowConnection()) {
            setConnectionStatus(0);
            return;
        }

        // Example: a tip shown 20 hours ago still returns here; once 24 hours have passed it may
        // show again.
        if (lastShown.plusDays(1).isAfter(new DateTime())) {
            // at most one notification a day
            return;
        }

        // Stays quiet while the status is still 1, that is, until a non-low check has reset it.
        if (!hasConnectionStatus(1)) {
            showNotification();
        }
    }


    protected void showNotification() {
        if (dialog == null) {
            dialog = new LowConnectionTip(anchorView, createCallback());
        }

        if (!dialog.isShown()) {
            dialog.focusAction();
        }

        // Time and status are written even when the tip was already visible.
        setLastNotificationTime(new DateTime());
        setConnectionStatus(1);
    }

    public void dismissNotification() {
        if (dialog == null) {
            return;
        }

        if (dialog.isShown()) {
            dialog.dismiss();
        }
    }

    private long getLastNotificationTime() {
        return preferences.getLowConnectionNotificationTime(deviceId, -1L);
    }

    private boolean isLowConnection() {
        return threshold < 80 && failureCount >= 3;
    }

    private boolean hasConnectionStatus(int status) {
        return preferences.getConnectionStatus(deviceId, -1) == status;
    }

    private void setConnectionStatus(int status) {
        preferences.setConnectionStatus(deviceId, status);
    }

    private void setLastNotificationTime(DateTime time) {
        preferences.setLowConnectionNotificationTime(deviceId, time.getMillis());
    }

    public boolean isDisabled() {
        return !this.connectivity.isPttIdle();
    }

    public void resetFailures() {
        failureCount = 0;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

}
