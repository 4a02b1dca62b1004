/*
 * Shows a timed tip about detected activity for one device and records, through StreamTimer, that
 * this device has seen it, so it is not offered again once marked. setType must be called before
 * show(), because the helper it creates supplies both the message and the show check; without it
 * nothing appears. The device is marked on a tap, on dismissAndClear, or when the tip reports a
 * duration over 3000.
 */
package app.obrovan;

import android.view.View;

import app.camera.removal.UpdateLockToggle;
import app.hints.HintPresenter;
import app.notifications.TipOptions;

import com.garnelix.circle.R;

import tips.TimedTip;

import stream.StreamTimer;

public class ActivityNotificationPresenter extends BaseNotificationPresenter {
    /**
     * While its lock-changes flag is set, taps are ignored and no new tip is shown.
     */
    private UpdateLockToggle cooldown = new UpdateLockToggle();
    private ActivityNotificationHelper helper;
    private String deviceId;
    private ObroVanTrialPresenter.TrialExpiredListener callback;
    private HintPresenter connectivity;
    private StreamTimer statusProvider;


    public ActivityNotificationPresenter(StreamTimer statusProvider, View anchorView, String deviceId, HintPresenter connectivity, ObroVanTrialPresenter.TrialExpiredListener callback) {
        super(anchorView);
        this.callback = callback;
        this.statusProvider = statusProvider;
        this.deviceId = deviceId;
        this.connectivity = connectivity;
    }

    /**
     * Tap handler: it notifies the trial-expired callback, then dismisses, and the dismissal also
     * marks the device shown.
     */
    private void onClick() {
        if (this.cooldown.isLockChangesEnabled()) {
            return;
        }
        if (callback != null) {
            this.callback.onExpired();
        }

        dismissAndClear();
    }

    @Override
    protected void dismissAndClear() {
        super.dismissAndClear();
        // Because this override marks the device, any dismissal through this path counts as shown,
        // including the one made by the base callback's onDismiss.
        helper.postMessage(deviceId);
    }

    protected void showNotification() {
        if (helper != null && helper.shouldNotify()) {
            if (dialog == null) {
                // The message is fixed when the tip is created; a later setType does not change
                // the text of an existing tip until hideNotification clears it.
                dialog = new TimedTip(anchorView, () -> onClick(), createCallback(), helper.getMessage(), duration->handleDuration(duration));
            }

            if (!dialog.isShown()) {
                dialog.focusAction();
            }
        }
    }

    /**
     * Unlike dismissAndClear, this does not mark the device shown, so the tip can appear again.
     */
    public void hideNotification() {
        if (dialog == null) {
            return;
        }

        if (dialog.isShown()) {
            dialog.dismiss();
        }

        dialog = null;
    }

    private void handleDuration(long duration) {
        if (duration > 3000) {
           helper.postMessage(deviceId);
        }
    }

    public void show() {
        showNotification();
    }

    public void setType(TipOptions type) {
        this.helper = new ActivityNotificationHelper(type);
    }


    class ActivityNotificationHelper {
        private TipOptions type;

        ActivityNotificationHelper(TipOptions type) {
            this.type = type;
        }

        /**
         * Any type not listed falls back to the person-and-zone message.
         */
        public String getMessage() {
            switch (type) {
                case ZONE_ONLY:
                    return getContext().getResources().getString(R.string.activity_notification_zone_detected);
                case PERSON_ONLY:
                    return getContext().getResources().getString(R.string.activity_notification_person_detected);
                case PERSON_ZONE:
                    return getContext().getResources().getString(R.string.activity_notification_person_and_zone_detected);
                default:
                    return getContext().getResources().getString(R.string.activity_notification_person_and_zone_detected);
            }
        }

        /**
         * All three conditions must hold: the hint presenter allows a hint, the lock toggle is
         * off, and this device has not been marked shown.
         */
        public  boolean shouldNotify() {
            return connectivity.canShowPttHint()
                    && !cooldown.isLockChangesEnabled()
                    && !statusProvider.wasShown(deviceId);
        }

        public void postMessage(String deviceId) {
            statusProvider.markShown(deviceId);
        }
    }
}
