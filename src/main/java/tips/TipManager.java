/*
 * Coordinates the app's notification presenters and pauses them while areas such as settings or
 * the filter panel are open. Each presenter is created lazily by its show method and then
 * registered, which appends it to itemOrder and gives it a section list in tipsByItem. UI
 * callbacks either broadcast a TipEvent to showing presenters or activate and deactivate a
 * TipSection. A presenter is paused when its first section becomes active and resumed when its
 * last one clears. Choice and settings tips appear only when no registered presenter is showing or
 * paused.
 */
package tips;

import android.os.Handler;
import android.view.View;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import app.obrovan.ActionNotificationPresenter;
import app.obrovan.ActivityNotificationPresenter;
import app.obrovan.BaseNotificationPresenter;
import app.obrovan.BatterySaveNotificationPresenter;
import app.obrovan.ObroVanTrialPresenter;
import app.obrovan.ConfigurationNotificationPresenter;
import app.obrovan.LowConnectionNotificationPresenter;
import app.hints.HintPresenter;
import app.notifications.TipOptions;
import stream.StreamTimer;

public class TipManager {
    public interface TipStateListener {
        void onTipAction();
    }

    private HintPresenter analytics;

    LowConnectionNotificationPresenter filterTip;

    ActionNotificationPresenter errorTip;

    ConfigurationNotificationPresenter powerTip;

    BatterySaveNotificationPresenter batteryTip;

    ObroVanTrialPresenter settingsTip;

    ActivityNotificationPresenter choiceTip;

    /**
     * Last reported stream availability; null until the first report, so the first call is never
     * skipped.
     */
    private Boolean enabled;

    /**
     * Bound to the Looper of the constructing thread, so TipManager must be built on a Looper
     * thread, and posted work runs there.
     */
    private Handler handler = new Handler();

    /**
     * For each presenter, the active sections it is currently paused for. Every presenter in
     * itemOrder has an entry, added by register.
     */
    HashMap<BaseNotificationPresenter, List<TipSection>> tipsByItem = new HashMap<>();

    List<BaseNotificationPresenter> itemOrder = new ArrayList<>();

    /**
     * Sections currently open. It holds no duplicates because activateSection ignores repeats.
     */
    List<TipSection> activeSections = new ArrayList<>();

    private View view;

    private ApplicationPreferences preferences;

    private String tipKey;

    public TipManager(HintPresenter analytics, View view) {
        this.analytics = analytics;
        this.preferences = CircleClientApplication.getInstance().getPreferences();
        this.view = view;
    }

    /**
     * Queues a trial check only when the trial presenter exists and isn't showing, no registered
     * presenter is showing or paused, and its trial is due.
     */
    private void scheduleTrialCheckIfIdle() {
        if (settingsTip == null)
            return;

        if (!settingsTip.isShowing() && !hasActiveTip() && settingsTip.isTrialDue()) {
            settingsTip.scheduleTrialCheck();
            register(settingsTip);
        }
    }

    private void updateSettingsTip() {
        // Acts only once a low-connection presenter exists; scheduleUpdate reaches it through a
        // handler post.
        if (filterTip != null && settingsTip != null && !settingsTip.isShowing()) {
            settingsTip.enableTrial();
            scheduleTrialCheckIfIdle();
        }
    }

    // Moves the tip to the end of the order and gives it a section list
    void register(BaseNotificationPresenter tip) {
        // Re-registering keeps the existing section list, so a presenter already paused for a
        // section stays counted as paused.
        if (itemOrder.contains(tip)) {
            itemOrder.remove(tip);
        }
        itemOrder.add(tip);

        if (!tipsByItem.containsKey(tip)) {
            tipsByItem.put(tip, new ArrayList<TipSection>());
        }
    }

    public void showChoiceTip(StreamTimer streamTimer, HintPresenter analytics, TipOptions type, Action message) {
        // Skipped entirely while any registered presenter is showing or paused. The presenter is
        // built once with the first call's timer, analytics and action; later calls only change
        // its type.
        if (!hasActiveTip()) {
            if (choiceTip == null) {
                choiceTip = new ActivityNotificationPresenter(streamTimer, view, tipKey, analytics, message::run);
            }
            choiceTip.setType(type);
            choiceTip.show();
            register(choiceTip);
        }
    }

    public static interface Action {
        void run();
    }

    public void unpauseSettingsTip() {
        if (settingsTip != null) {
            settingsTip.setPromptEnabled(false);
            scheduleTrialCheckIfIdle();
        }
    }

    public void pauseSettingsTip() {
        if (settingsTip != null) {
            settingsTip.setPromptEnabled(true);
        }
    }

    public void showSettingsTip(boolean trialStateOnStart, boolean trialStateOnSubmit, boolean isExpiredOnStart, DateTime trialEnd, boolean newTrialUnavailable, Action action) {
        // When trialStateOnSubmit is false, an existing choice presenter is hidden before the idle
        // check below.
        if (!trialStateOnSubmit && choiceTip != null) {
            choiceTip.hideNotification();
        }

        if (settingsTip == null) {
            // Built once per session. reset clears it, so the first call after a reset creates a
            // new one with the new tipKey.
            settingsTip = new ObroVanTrialPresenter(preferences, analytics, view, tipKey, action::run);
        }

        if (!settingsTip.isShowing() && !hasActiveTip() && !newTrialUnavailable) {
            settingsTip.updateTrialState(trialStateOnStart, trialStateOnSubmit, isExpiredOnStart, trialEnd);

            scheduleTrialCheckIfIdle();
        }
    }

    public void showBatteryTip(ApplicationPreferences preferences, View view) {
        if (batteryTip == null) {
            batteryTip = new BatterySaveNotificationPresenter(preferences, view);
        }

        // Shows without checking hasActiveTip, so this tip can appear alongside others.
        if (!batteryTip.isShowing()) {
            batteryTip.show();
            register(batteryTip);
        }
    }

    public void onSettingsClosed() {
        // SETTINGS is cleared before SETTINGS_CLOSED goes out; onSettingsOpened does the reverse,
        // broadcasting before pausing.
        hideSettingsTip();
        deactivateSection(TipSection.SETTINGS);
        notifyTips(TipEvent.SETTINGS_CLOSED);
    }

    public void onSettingsOpened() {
        hideSettingsTip();
        notifyTips(TipEvent.SETTINGS_OPENED);
        activateSection(TipSection.SETTINGS);
    }

    public void onStreamAvailabilityChanged(boolean enabled) {
        // A repeated report of the same value returns early. For example, true then true does
        // nothing the second time, while true then false resets the failure count and dismisses
        // matching tips.
        if (this.enabled != null) {
            if (this.enabled == enabled) {
                return;
            }
        }

        this.enabled = enabled;

        if (filterTip != null) {
            filterTip.resetFailures();
        }

        hideSettingsTip();
        notifyTips(TipEvent.STREAM_AVAILABILITY_CHANGED_WHEN_LIVE);
    }

    void hideSettingsTip() {
        if (settingsTip != null) {
            settingsTip.dismissDialog();
        }
    }

    void notifyTips(TipEvent event) {
        // Runs in registration order and reaches only presenters that are showing; each one
        // decides whether the event dismisses it.
        for (BaseNotificationPresenter tip : itemOrder) {
            if (tip.isShowing()) {
                tip.dismissMatching(event);
            }
        }
    }

    void activateSection(TipSection targetSection) {
        // Example: activating CONTROLS pauses an allowed presenter whose list is empty. Activating
        // SETTINGS next only adds to its list, so it is paused once. Presenters registered after
        // this call start with an empty list and are not paused for the section.
        if (activeSections.contains(targetSection)) {
            return;
        }

        activeSections.add(targetSection);

        for (BaseNotificationPresenter tip : itemOrder) {
            // Non-null because register adds a list for each presenter in itemOrder.
            List<TipSection> tipSections = tipsByItem.get(tip);
            if (!tipSections.contains(targetSection) && tip.isAllowed(targetSection)) {
                if (tipSections.isEmpty()) {
                    tip.pause();
                }
                tipSections.add(targetSection);
            }
        }
    }

    void deactivateSection(TipSection targetSection) {
        // Continuing the example: removing SETTINGS leaves CONTROLS, so nothing resumes; removing
        // CONTROLS then empties the list and resumes the presenter.
        for (BaseNotificationPresenter tip : itemOrder) {
            List<TipSection> tipSections = tipsByItem.get(tip);
            if (tipSections.contains(targetSection)) {
                tipSections.remove(targetSection);
                if (tipSections.isEmpty()) {
                    tip.resume();
                }
            }
        }
        activeSections.remove(targetSection);
    }

    /**
     * Replaces the session key and forgets the low-connection, error, settings and choice
     * presenters, along with all section and order state. The power and battery presenters are
     * kept.
     */
    public void reset(String tipKey) {
        this.tipKey = tipKey;

        filterTip = null;
        errorTip = null;
        settingsTip = null;
        choiceTip = null;
        activeSections.clear();
        itemOrder.clear();
        tipsByItem.clear();
    }

    boolean hasActiveTip() {
        for (BaseNotificationPresenter tip : itemOrder) {
            // Paused presenters count as active, so a tip held back by an open section still
            // blocks new choice and settings tips.
            if (tip.isShowing() || tip.isPaused()) {
                return true;
            }
        }

        return false;
    }


    public void showPowerTip(boolean pending) {
        if (powerTip == null) {
            powerTip = new ConfigurationNotificationPresenter(view);
        }

        // Pending state is updated on every call, even when the presenter is already showing.
        powerTip.setPending(pending);

        if (powerTip.shouldShow() && !powerTip.isShowing()) {
            powerTip.show();
            register(powerTip);
        }
    }

    public void scheduleUpdate() {
        if (filterTip != null) {
            filterTip.checkConnection();
        }

        // Deferred through the handler so the settings update runs after the current message;
        // onAppBackground can still cancel it.
        handler.post(TipManager.this::updateSettingsTip);
    }

    public void onAppBackground() {
        // A null token removes every pending callback and message on this handler, including
        // queued settings updates.
        handler.removeCallbacksAndMessages(null);
        notifyTips(TipEvent.APP_WENT_TO_BACKGROUND);
    }

    public void onSettingsTipResume() {
        if (settingsTip != null) {
            settingsTip.resumePrompts();
        }
    }

    public void onBatteryOverlayHidden() {
        deactivateSection(TipSection.BATTERY_NOTIFICATION_OVERLAY);
    }

    public void showBatteryOverlay() {
        activateSection(TipSection.BATTERY_NOTIFICATION_OVERLAY);
    }

    public void showLowConnectionTip(int failedPings) {
        // Nothing happens while any section is open, not even a threshold update.
        if (hasActiveSections()) {
            return;
        }

        if (filterTip == null) {
            filterTip = new LowConnectionNotificationPresenter(preferences, analytics, view, tipKey);
        }

        // The threshold is refreshed on every call. A check is started and the presenter
        // registered only when it isn't already showing.
        filterTip.setThreshold(failedPings);

        if (!filterTip.isShowing()) {
            filterTip.checkConnection();

            register(filterTip);
        }
    }

    public void showCameraSelection() {
        activateSection(TipSection.CAMERA_SELECTION);
    }

    public void showStream() {
        activateSection(TipSection.STREAM);
    }

    public void hideStream() {
        deactivateSection(TipSection.STREAM);
    }

    public void onPause() {
        if (filterTip != null) {
            filterTip.dismissNotification();
        }
        if (choiceTip != null) {
            choiceTip.hideNotification();
        }
        hideSettingsTip();
    }

    public void showControls() {
        activateSection(TipSection.CONTROLS);
    }

    public void onFilterClosed() {
        hideSettingsTip();
        // The event goes out, FILTER_PANEL is cleared so presenters paused only for it can resume,
        // and only then is the trial check retried.
        notifyTips(TipEvent.FILTER_UI_CLOSED);
        deactivateSection(TipSection.FILTER_PANEL);
        scheduleTrialCheckIfIdle();
    }

    public void onFilterOpened() {
        hideSettingsTip();
        notifyTips(TipEvent.FILTER_UI_OPENED);
        activateSection(TipSection.FILTER_PANEL);
    }

    public void showErrorTip(TipStateListener listener) {
        // Reuses an existing presenter but swaps in the new listener, so only the latest caller is
        // notified.
        if (errorTip == null) {
            errorTip = new ActionNotificationPresenter(view, listener);
        } else {
            errorTip.setListener(listener);
        }

        if (!errorTip.isShowing()) {
            errorTip.onShow();
            register(errorTip);
        }
    }

    public void onLogOut() {
        notifyTips(TipEvent.LOG_OUT_TAP);
    }

    public void onCameraSelectionHidden() {
        deactivateSection(TipSection.CAMERA_SELECTION);
    }

    public void onSettingsTapAnywhere() {
        notifyTips(TipEvent.SETTINGS_TAP_ANYWHERE);
    }

    public void onSettingsTransition() {
        notifyTips(TipEvent.SETTINGS_TRANSITION);
    }

    public void onControlsHidden() {
        deactivateSection(TipSection.CONTROLS);
    }

    public void onTimelineSwipe() {
        notifyTips(TipEvent.TIMELINE_ANY_SWIPE);
    }

    public void onTimelineSummarySwipe() {
        notifyTips(TipEvent.TIMELINE_SWIPE_TO_CUSTOM_SUMMARY);
    }

    public void onTimelineTurnedOffSwipe() {
        notifyTips(TipEvent.TIMELINE_SWIPE_TO_TURNED_OFF);
    }

    public boolean hasActiveSections() {
        return !activeSections.isEmpty();
    }

    public boolean isTip(String tipKey) {
        // Compares against the key from the last reset. The argument must be non-null, and before
        // any reset this returns false.
        return tipKey.equals(this.tipKey);
    }

    public void hideTips() {
        hideSettingsTip();
    }
}
