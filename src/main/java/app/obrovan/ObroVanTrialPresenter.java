/*
 * Decides when a trial tip anchored to a view is due, and shows it. scheduleTrialCheck posts a
 * delayed check on the handler. The check asks the inner TrialTracker, which works out from the
 * trial state, the device and the stored counters whether a message is due and which text to use.
 * showTrialDialog then builds or reuses the ClickableTip and records the showing in preferences.
 * Trial state reaches the tracker through updateTrialState, enableTrial and the prompt setters,
 * and each of these re-evaluates at once. Hiding cancels pending checks and calls saveState.
 */
package app.obrovan;

import android.os.Handler;
import android.view.View;

import app.camera.removal.UpdateLockToggle;
import app.hints.HintPresenter;
import app.util.AppUtils;
import logging.Logger2;
import tips.ClickableTip;

import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;

/*
  This class manages showing ObroVan trial notifications when they are due.
 */
public class ObroVanTrialPresenter extends BaseNotificationPresenter {

    /**
     * Runs the delayed trial checks; onHide and the cleanup callback both clear everything posted
     * to it.
     */
    Handler handler = new Handler();
    private TrialTracker trialTracker;
    /**
     * Stays true until a tip is actually shown, which keeps scheduled checks on the long 30 s
     * delay; resumePrompts sets it back to true.
     */
    private boolean firstCheck = true;
    private UpdateLockToggle throttle = new UpdateLockToggle();
    private TrialExpiredListener listener;

    public ObroVanTrialPresenter(ApplicationPreferences prefs, HintPresenter tracker, View anchorView,
                                    String circleId, TrialExpiredListener listener) {
        super(anchorView);
        this.listener = listener;
        trialTracker = new TrialTracker(prefs, tracker, circleId);
    }

    /*
        Shows ObroVan trial dialog if it's due.
     */
    private void showTrialIfDue() {
        if (isTrialDue()) {
            showTrialDialog();
            // Cleared only when a tip was shown, so checks that find nothing due keep the long
            // delay.
            firstCheck = false;
        }
    }

    /*
        Called back by the trial dialog.
     */
    private void onDialogDismissed() {
        // While the throttle reports lock changes enabled, a dismissal neither notifies the
        // listener nor clears the presenter.
        if (throttle.isLockChangesEnabled()) return;

        if (listener != null) listener.onExpired();
        dismissAndClear();
    }

    @Override
    protected void onHide() {
        // Pending checks are dropped before state is saved, so none of them can fire after the
        // presenter is hidden.
        handler.removeCallbacksAndMessages(null);
        trialTracker.saveState();

        super.onHide();
    }

    /*
        Dismisses the trial dialog if it is showing or paused.
     */
    public void dismissDialog() {
        // Only a showing or paused tip saves tracker state and is dismissed; otherwise the call
        // does nothing.
        if (isShowing() || isPaused()) {
            trialTracker.saveState();
            if (dialog != null) dialog.dismiss();
        }
    }

    /*
        Schedules a check of whether trial dialog should be shown.
     */
    public void scheduleTrialCheck() {
        if (handler != null) {
            // The first check waits 30000 ms and later ones wait 1000 ms.
            handler.postDelayed(() -> showTrialIfDue(), firstCheck ? 30000 : 1000);
        }
    }

    public void resumePrompts() {
        firstCheck = true;
        trialTracker.setPromptEnabled(true);
    }

    protected void showTrialDialog() {
        // The tip is built once and then reused, so the tracker's message is read only at that
        // first build.
        if (dialog == null)
            dialog = new ClickableTip(
                    anchorView,
                    this::onDialogDismissed,
                    createCallback(),
                    trialTracker.getMessage());

        // A tip that is already visible is not focused again, and the showing is not counted a
        // second time.
        if (!dialog.isShown()) {
            trackFile("circle.action.camera.obrovan.trial.dismiss");
            dialog.focusAction();
            trialTracker.recordShown();
        }
    }

    @Override
    protected ClearCallbacksTask createCallback() {
        return new ClearCallbacksTask(this);
    }

    public boolean isTrialDue() {
        return trialTracker.shouldShow();
    }

    public void updateTrialState(boolean isTestMode, boolean isTrial, boolean trialEnabled, DateTime trialEnd) {
        trialTracker.setTrialState(isTestMode, isTrial, trialEnabled, trialEnd);
    }

    public void enableTrial() {
        trialTracker.enableTrialFlag();
    }

    public void setPromptEnabled(boolean enabled) {
        trialTracker.setPromptEnabled(enabled);
    }

    private class TrialTracker {
        ApplicationPreferences preferences;
        HintPresenter tracker;
        private boolean allowed;
        private String message;
        private boolean isTestMode;
        private boolean isTrial;
        private boolean trialEnabled;
        private DateTime trialEnd;

        /**
         * Minimum gap in hours between showings, passed to noSoonerThan: 6 within the last day, 48
         * in the under-4-day window, and 72 after expiry.
         */
        private final int oneDayHours = 6;
        private final int twoDayHours = 48;
        private final int threeDayHours = 72;

        /**
         * Upper bounds on stored showings: 1 for each pre-expiry window and 2 after expiry,
         * compared with a strict less-than.
         */
        private final int oneDayLimit = 1;
        private final int twoDayLimit = 2;

        String circleId;

        /**
         * Turned off or on through setPromptEnabled; when false, invalidate sets allowed to false
         * before any date checks.
         */
        private boolean promptEnabled = true;
        // values from before the last recordShown(), written back by saveState()
        private DateTime lastShown = null;
        private Integer oneDayShownCount = null;
        private Integer fourDayShownCount = null;
        private Integer twoDayShownCount = null;

        TrialTracker(ApplicationPreferences prefs, HintPresenter tracker, String circleId) {
            this.preferences = prefs;
            this.tracker = tracker;
            this.circleId = circleId;
        }

        /**
         * Recomputes allowed and message from the trial fields and stored counters. On an early
         * return, allowed keeps its previous value, which is false before the first full pass.
         */
        private void invalidate() {
            // nothing is decided until the anchor, its context and the trial end are known
            if (anchorView == null || getContext() == null)
                return;

            if (trialEnd == null)
                return;

            // Base conditions that every stage needs; the date-based stages below can only narrow
            // the result further with &=.
            allowed = tracker.canShowPttHint() &&
                    trialEnabled &&
                    !isTestMode &&
                    !AppUtils.isTablet(getContext()) &&
                    promptEnabled;
            if (!allowed) return;

            Logger2.e(this.getClass().getSimpleName()).i("invalidate, isTrial: %s", isTrial);
            // After the trial, nothing is shown for the first two whole days. From then on, the
            // tip appears at most twice (TWO_DAYS_AFTER below 2), with at least 72 hours between
            // showings.
            if (!isTrial) {
                if (isTrialJustExpired()) {
                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, TrialJustExpired");
                    allowed = false;
                } else {
                    message = getContext().getResources().getString(R.string.circle_safe_snackbar_trial_over);
                    int shownTimesWhenTrialExpired = preferences.getTrialNotificationTimesShown(
                            circleId, "TWO_DAYS_AFTER", 0);

                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, shownTimesWhenTrialExpired: %s", shownTimesWhenTrialExpired);
                    allowed &= shownTimesWhenTrialExpired < twoDayLimit;

                    allowed &= noSoonerThan(threeDayHours);
                }
            } else {
                // The 24-hour test must come before the day windows. With 20 hours left,
                // daysUntilTrialEnd is 0, which would also satisfy isExpiringWithin(4).
                if (isTrialExpired()) {
                    allowed = false;
                } else if (isExpiringWithin24h()) {
                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, TrialWillExpireIn24h");
                    message = getContext().getResources().getString(R.string.circle_safe_snackbar_1d_msg);
                    allowed &= noSoonerThan(oneDayHours);

                } else if (isExpiringWithin(4)) {
                    // Whole days left, truncated. For example, 3 days 10 hours left gives 3, which
                    // passes the < 4 test and is formatted into the message.
                    int remainingDays = trialTracker.daysUntilTrialEnd();
                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, TrialWillExpireWithin1-4Days: " + remainingDays + " days");

                    message = getContext().getResources().getString(R.string.circle_safe_snackbar_4d_msg, remainingDays);
                    int shownTimesWhenTrialWillExpireWithin14 = preferences.getTrialNotificationTimesShown(
                            circleId, "ONE_DAY_BEFORE", 0);

                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, shownTimesWhenTrialWillExpireWithin1-4Days: %s", shownTimesWhenTrialWillExpireWithin14);
                    allowed &= shownTimesWhenTrialWillExpireWithin14 < oneDayLimit;

                    allowed &= noSoonerThan(twoDayHours);
                } else if (isExpiringWithin(8)) {
                    int remainingDays = trialTracker.daysUntilTrialEnd();
                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, TrialWillExpireWithin4-8Days: " + remainingDays + " days");

                    message = getContext().getResources().getString(R.string.circle_safe_snackbar_8d_msg, remainingDays);
                    int shownTimesWhenTrialWillExpireWithin48 = preferences.getTrialNotificationTimesShown(
                            circleId, "FOUR_DAYS_BEFORE", 0);

                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, shownTimesWhenTrialWillExpireWithin4-8Days: %s", shownTimesWhenTrialWillExpireWithin48);
                    allowed &= shownTimesWhenTrialWillExpireWithin48 < oneDayLimit;
                } else {
                    Logger2.e(this.getClass().getSimpleName()).i("invalidate, TrialWillNotExpireSoon");
                    allowed = false;
                }
            }

            Logger2.e(this.getClass().getSimpleName()).i("invalidate, final isAllow: %s", allowed);
        }

        /**
         * True only if the stored last-shown time plus the given hours lies strictly before now in
         * UTC. For example, last shown at 10:00 with hours 6 allows a showing only after 16:00.
         */
        private boolean noSoonerThan(int hours) {
            DateTime now = new DateTime().withZone(DateTimeZone.UTC);
            Logger2.e(this.getClass().getSimpleName()).i("noSoonerThanLastMessage, currentDate: %s", now);

            return getLastShownTime().plusHours(hours).isBefore(now);
        }

        /**
         * Does nothing until recordShown has run. It then writes back the last-shown time and any
         * counters that recordShown read before updating them, so preferences return to their
         * values from before that showing.
         */
        void saveState() {
            if (lastShown == null) return;
            preferences.setTrialNotificationLastTimeShown(circleId, lastShown);
            if (oneDayShownCount != null)
                preferences.setTrialNotificationTimesShown(circleId, "ONE_DAY_BEFORE", oneDayShownCount);

            if (fourDayShownCount != null)
                preferences.setTrialNotificationTimesShown(circleId, "FOUR_DAYS_BEFORE", fourDayShownCount);

            if (twoDayShownCount != null)
                preferences.setTrialNotificationTimesShown(circleId, "TWO_DAYS_AFTER", twoDayShownCount);
        }

        /**
         * Always re-evaluates, so the answer reflects the current time and stored counters.
         */
        boolean shouldShow() {
            invalidate();
            return allowed;
        }

        /**
         * Saves the previous last-shown time and the previous value of the matching counter into
         * fields, then stores now and the counter plus one. For example, a stored count of 0
         * becomes 1 in preferences while the field keeps 0.
         */
        void recordShown() {
            DateTime now = new DateTime().withZone(DateTimeZone.UTC);
            lastShown = preferences.getTrialNotificationLastTimeShown(circleId, 0);

            preferences.setTrialNotificationLastTimeShown(circleId, now);
            // Uses the same window tests as invalidate, so the counter incremented here is the one
            // that invalidate checked for this message.
            if (!isTrial && !isTrialJustExpired()) {
                twoDayShownCount = preferences.getTrialNotificationTimesShown(
                        circleId, "TWO_DAYS_AFTER", 0);
                preferences.setTrialNotificationTimesShown(
                        circleId, "TWO_DAYS_AFTER", twoDayShownCount + 1);
            } else if (isTrial && !isTrialExpired()) {
                // no count is kept within the last 24 hours of the trial
                if (isExpiringWithin24h()) {
                } else if (isExpiringWithin(4)) {
                    oneDayShownCount = preferences.getTrialNotificationTimesShown(
                            circleId, "ONE_DAY_BEFORE", 0);
                    preferences.setTrialNotificationTimesShown(
                            circleId, "ONE_DAY_BEFORE", oneDayShownCount + 1);
                } else if (isExpiringWithin(8)) {
                    fourDayShownCount = preferences.getTrialNotificationTimesShown(
                            circleId, "FOUR_DAYS_BEFORE", 0);
                    preferences.setTrialNotificationTimesShown(
                            circleId, "FOUR_DAYS_BEFORE", fourDayShownCount + 1);
                }
            }
        }

        void setTrialState(boolean isTestMode, boolean isTrial, boolean trialEnabled, DateTime trialEnd) {
            this.isTestMode = isTestMode;
            this.isTrial = isTrial;
            this.trialEnabled = trialEnabled;
            this.trialEnd = trialEnd;
            invalidate();
        }

        void enableTrialFlag() {
            this.trialEnabled = true;
            invalidate();
        }

        void setPromptEnabled(boolean enabled) {
            promptEnabled = enabled;
            invalidate();
        }

        private int daysUntilTrialEnd() {
            // Whole days, truncated toward zero; the value is negative once trialEnd has passed.
            return Days.daysBetween(new DateTime(), trialEnd).getDays();
        }

        private int hoursUntilTrialEnd() {
            // hoursBetween truncates, so the +1 makes 23 h 59 min left count as 24 and pass the
            // within-24h test.
            return Hours.hoursBetween(new DateTime(), trialEnd).getHours() + 1;
        }

        private DateTime getLastShownTime() {
            return preferences.getTrialNotificationLastTimeShown(circleId, 0);
        }

        private boolean isTrialExpired() {
            return new DateTime().isAfter(trialEnd);
        }

        private boolean isTrialJustExpired() {
            // Before trialEnd the day count is negative and so also below 2; the non-trial branch
            // relies on this.
            return Days.daysBetween(trialEnd, new DateTime()).getDays() < 2;
        }

        /**
         * Check if the trial will expire within 24h from now
         */
        private boolean isExpiringWithin24h() {
            return hoursUntilTrialEnd() <= 24;
        }

        /**
         * Check if the trial will expire less than maxDays from now
         */
        private boolean isExpiringWithin(int maxDays) {
            return daysUntilTrialEnd() < maxDays;
        }

        String getMessage() {
            return message;
        }
    }

    public interface TrialExpiredListener {

        void onExpired();
    }
}
