/*
 * Shows and edits one camera's notification settings. These are on/off switches for general,
 * event, system, battery, connection, camera on/off and privacy-mode alerts, plus single-choice
 * dialogs for relevance and frequency. The configuration object is fetched from the settings view
 * model by accessory id. Each user change mutates that object and passes it to saveConfiguration,
 * which stores it through the view model and then rebinds the controls with updateControls. Two
 * observers are created in onCreate and attached in onActivityCreated; they record load results,
 * and once data arrives they call refreshAll to hide the progress bar and rebind every control.
 * After a tap, a switch is disabled until updateControls recomputes its state from the presenter's
 * syncing and pending-change flags.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.presentation.widget.settings.MenuItem;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

import java.util.List;

import analytics.Analytics2;
import app.accessory.settings.MotionZonesPresenter;
import app.base.BaseScreenFragment;
import app.di.ActivityListener;
import app.notifications.NotificationFilter;
import app.util.DialogUtils;
import logging.Logger2;

/**
 * Fragment containing camera notification settings.
 */

public class NotificationsSettingsFragment extends LegacyAccessoryFragment<MotionZonesPresenter> implements View.OnClickListener, ActivityListener {

    /**
     * Set by NotificationsMembersInjector and returned by getPresenter; it supplies the syncing,
     * pending-change, subtitle and configured state used throughout.
     */
    MotionZonesPresenter viewModel3;

    private View progressView;
    private View controlsContainer;
    private View smartContainer;
    private View contentView;

    private SwitchMenuItem generalItem;
    private SwitchMenuItem eventItem;
    private MenuItem smartItem;
    private SwitchMenuItem systemItem;
    private SwitchMenuItem batteryItem;
    private SwitchMenuItem connectionItem;
    private SwitchMenuItem cameraItem;
    private SwitchMenuItem privacyItem;

    private MenuItem activityItem;
    private MenuItem frequencyItem;
    private MenuItem filtersItem;

    /**
     * configResult stores the latest list result passed to onListResult, and listResult stores the
     * latest single result passed to onConfigResult. Both are cleared in onPause and read by
     * isLoading.
     */
    private LiveDataResult<List<NotificationsConfiguration>> configResult;
    private NotificationsConfigResult listResult;

    /**
     * These are created once in onCreate as method references, so the same instances are
     * registered with the view model's LiveData in onActivityCreated.
     */
    private NonNullObserver<NotificationsConfigResult> configObserver;
    private NonNullObserver<LiveDataResult<List<NotificationsConfiguration>>> listObserver;

    /**
     * Used to read the camera on/off and privacy-mode flags from a configuration.
     */
    NotificationFilter smartAlerts = new NotificationFilter();
    private SettingsDialogHelper dialogHelper = new SettingsDialogHelper();

    /**
     * These hold the current dialog selections. bindConfiguration overwrites them from the
     * configuration on every refresh, and each dialog preselects its entry by ordinal.
     */
    private RelevanceOption relevance = RelevanceOption.ALL;
    private NotificationFrequency frequency = NotificationFrequency.ALWAYS;

    /**
     * Set when the filters screen is opened, or looked up by tag in the child fragment manager
     * when the view is recreated from saved state.
     */
    NotificationFiltersFragment filtersFragment;

    public static NotificationsSettingsFragment newInstance(final String accessoryId) {
        return newInstance(accessoryId, false);
    }

    /**
     * getArguments() is used directly after setAccessoryId, so the arguments bundle must exist by
     * then. The boolean is a one-shot flag that autoTurnOnEvents consumes.
     */
    public static NotificationsSettingsFragment newInstance(final String accessoryId, final boolean isFirstNotificationListener) {
        final NotificationsSettingsFragment fragment = new NotificationsSettingsFragment();
        fragment.setAccessoryId(accessoryId);
        fragment.getArguments().putBoolean(NotificationsSettingsFragment.ARGS_AUTO_TURN_ON_EVENTS, isFirstNotificationListener);
        return fragment;
    }

    public static String getClassName() {
        return NotificationsSettingsFragment.class.getCanonicalName();
    }

    private Accessory getAccessory() {
        return getSettingsViewModel().getAccessory(getAccessoryId2());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notifications_settings;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_title_notifications;
    }

    /**
     * Callers mutate the returned object in place and then pass it to saveConfiguration; this
     * method does no saving itself.
     */
    public NotificationsConfiguration getConfiguration() {
        return getSettingsViewModel().getNotificationsConfiguration(getAccessoryId2());
    }

    @Override
    protected MotionZonesPresenter getPresenter() {
        return viewModel3;
    }

    /**
     * Select notifications relevance level.
     */
    enum RelevanceOption {
        /**
         * The ordinal order is both the order of the dialog's labels and the index mapping used on
         * confirm: index 0 is ALL and index 1 is HIGH.
         */
        ALL(R.string.settings_notifications_all_level_chooser,
                R.string.settings_notifications_all_level_descr,
                R.drawable.gray_and_blue_bubbles),
        HIGH(R.string.settings_notifications_high_level_chooser,
                R.string.settings_notifications_high_level_descr,
                R.drawable.blue_bubble);

        @StringRes
        int labelRes;

        @StringRes
        int descriptionRes;

        @DrawableRes
        int iconRes;

        /**
         * Builds the dialog labels in ordinal order, so the dialog's item index lines up with
         * values()[index].
         */
        static String[] labels(final Resources res) {
            final RelevanceOption[] values = RelevanceOption.values();
            final String[] labels = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                labels[i] = res.getString(values[i].labelRes);
            }

            return labels;
        }

        RelevanceOption(@StringRes final int labelRes, @StringRes final int descriptionRes, @DrawableRes final int iconRes) {
            this.labelRes = labelRes;
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Select notifications relevance level dialog.
     */
    private class RelevanceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves both the single-choice list and the OK button. A list tap passes
            // the item's index (0 or more), which is only recorded. The OK button passes
            // DialogInterface.BUTTON_POSITIVE, a negative constant, which commits the choice.
            // Cancel has a null listener and never reaches this code.
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                private Integer selectedIndex = null;

                @SuppressWarnings("Duplicates")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();

                        // If OK is pressed without tapping any item, selectedIndex stays null and
                        // the current relevance is applied again. applyRelevanceFilter then
                        // returns early because the level is unchanged.
                        if (selectedIndex != null) {
                            final RelevanceOption[] values = RelevanceOption.values();
                            relevance = values[selectedIndex];
                        }
                        // The relevance field has already changed at this point, but views and the
                        // configuration are only touched while the fragment is resumed. Otherwise
                        // the next bindConfiguration overwrites the field from the saved
                        // configuration.
                        if (isResumed()) {
                            activityItem.setDescriptionWithIcon(getString(relevance.descriptionRes), relevance.iconRes);
                            applyRelevanceFilter(NotificationsSettingsFragment.toRelevanceLevel(relevance));
                        }
                    } else {
                        selectedIndex = which;
                    }
                }
            };

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            builder.setTitle(R.string.settings_notifications_activity_label);
            builder.setNegativeButton(getString(R.string.settings_accessory_dialog_cancel).toUpperCase(), null);
            // Preselects the current relevance, so opening the dialog with HIGH shown checks row
            // 1.
            builder.setSingleChoiceItems(RelevanceOption.labels(getResources()), relevance.ordinal(), clickListener);
            builder.setPositiveButton(R.string.settings_accessory_dialog_ok, clickListener);

            DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(builder, getContext()), dialogTracker);
        }
    }

    /**
     * Skips the save when the level already matches, which avoids a redundant update call and
     * control rebind.
     */
    private void applyRelevanceFilter(final NotificationsConfiguration.RelevanceLevel level) {
        final NotificationsConfiguration config = getConfiguration();

        if (config.getRelevanceFilter() == level) {
            // Do nothing - level is the same
            return;
        }
        config.setRelevanceFilter(level);
        saveConfiguration(config);
    }

    /**
     * Any option that is not matched falls back to ALL. toRelevanceOption applies the same
     * fallback in the other direction.
     */
    private static NotificationsConfiguration.RelevanceLevel toRelevanceLevel(final RelevanceOption option) {
        switch (option) {
            case ALL:
                return NotificationsConfiguration.RelevanceLevel.ALL;

            case HIGH:
                return NotificationsConfiguration.RelevanceLevel.HIGH;

            default:
                return NotificationsConfiguration.RelevanceLevel.ALL;
        }
    }

    private static RelevanceOption toRelevanceOption(final NotificationsConfiguration config) {
        final NotificationsConfiguration.RelevanceLevel level = config.getRelevanceFilter();
        switch (level) {
            case ALL:
                return RelevanceOption.ALL;
            case HIGH:
                return RelevanceOption.HIGH;

            default:
                return RelevanceOption.ALL;
        }
    }

    /**
     * Select notifications frequency.
     */
    enum NotificationFrequency {
        /**
         * minutes is the value stored in the configuration's activity frequency; ALWAYS is stored
         * as 1, not 0.
         */
        ALWAYS(R.string.settings_notifications_frequency_always, 1),
        VAL_15(R.string.settings_notifications_frequency_15, 15),
        VAL_30(R.string.settings_notifications_frequency_30, 30);

        @StringRes
        int labelRes;

        int minutes;

        static String[] labels(final Resources res) {
            final NotificationFrequency[] values = NotificationFrequency.values();
            final String[] labels = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                labels[i] = res.getString(values[i].labelRes);
            }

            return labels;
        }

        NotificationFrequency(@StringRes final int labelRes, final int minutes) {
            this.labelRes = labelRes;
            this.minutes = minutes;
        }

        /**
         * A stored 0 is treated as 1 and resolves to ALWAYS. Values with no matching constant also
         * resolve to ALWAYS. Examples: 15 gives VAL_15, 0 gives ALWAYS, and 20 gives ALWAYS.
         */
        static NotificationFrequency fromMinutes(int minutes) {
            minutes = minutes == 0 ? 1 : minutes;
            for (final NotificationFrequency f : NotificationFrequency.values()) {
                if (f.minutes == minutes) {
                    return f;
                }
            }

            return NotificationFrequency.ALWAYS;
        }
    }

    /**
     * Select notifications frequency dialog.
     */
    private class FrequencyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                private Integer selectedIndex = null;

                @SuppressWarnings("Duplicates")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the relevance dialog, every callback is dropped when the fragment is
                    // not added or not visible, including item taps. So a selection made in that
                    // state is not recorded.
                    if (!isAdded() || !NotificationsSettingsFragment.this.isVisible()) {
                        return;
                    }

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();

                        if (selectedIndex != null) {
                            frequency = NotificationFrequency.values()[selectedIndex];
                        }
                        // For example, choosing VAL_30 shows its label and saves 30 minutes.
                        // Choosing ALWAYS saves 1.
                        frequencyItem.setDescription(getString(frequency.labelRes));
                        applyFrequency(frequency.minutes);
                    } else {
                        selectedIndex = which;
                    }
                }
            };

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            builder.setTitle(R.string.settings_notifications_frequency_label);
            builder.setNegativeButton(getString(R.string.settings_accessory_dialog_cancel).toUpperCase(), null);
            builder.setSingleChoiceItems(NotificationFrequency.labels(getResources()), frequency.ordinal(), clickListener);
            builder.setPositiveButton(R.string.settings_accessory_dialog_ok, clickListener);

            DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(builder, getContext()), dialogTracker);
        }
    }

    /**
     * A stored value of 0 is displayed as ALWAYS, but confirming ALWAYS still saves 1, because 0
     * does not equal 1.
     */
    private void applyFrequency(int minutes) {
        NotificationsConfiguration config = getConfiguration();

        if (config.getActivity().getFrequency() == minutes) {
            return; // frequency unchanged
        }

        config.getActivity().setFrequency(minutes);
        saveConfiguration(config);
    }

    /**
     * Replaces the shared view container with the smart location screen and adds it to the back
     * stack under its own tag, so Back returns here.
     */
    private void openSmartAlerts() {
        BaseScreenFragment f = SmartLocationSettingsFragment.newInstance(getAccessoryId2());
        String tag = f.getScreenTag();

        getFragmentManager().beginTransaction()
            .replace(R.id.fl_view_container,
                f, tag)
            .addToBackStack(tag)
            .commit();
    }

    /**
     * toggle flips the switch's current state, so the same method both enables and disables event
     * alerts. The switch stays disabled until saveConfiguration's updateControls re-enables it,
     * which happens unless the screen is read-only or privacy mode is on.
     */
    private void enableEventAlerts() {
        eventItem.toggle();
        eventItem.setDisabled(true);
        NotificationsConfiguration config = getConfiguration();
        config.getActivity().setEnabled(eventItem.isChecked());
        saveConfiguration(config);
    }

    /**
     * The details container is shown or hidden right away to match the new master state, before
     * the save.
     */
    private void enableGeneralAlerts() {
        generalItem.toggle();
        generalItem.setDisabled(true);
        controlsContainer.setVisibility(generalItem.isChecked() ? View.VISIBLE : View.GONE);
        NotificationsConfiguration config = getConfiguration();
        config.setEnabled(generalItem.isChecked());
        saveConfiguration(config);
    }

    /**
     * The flag is removed from the arguments before saving, so the later load callbacks and
     * loadConfiguration calls that also reach here do not turn events on again. Both the master
     * switch and event alerts are set to enabled.
     */
    private void autoTurnOnEvents() {
        if (getArguments().getBoolean(ARGS_AUTO_TURN_ON_EVENTS)) {
            getArguments().remove(ARGS_AUTO_TURN_ON_EVENTS);
            NotificationsConfiguration config = getConfiguration();
            config.setEnabled(true);
            config.getActivity().setEnabled(true);
            saveConfiguration(config);
        }
    }

    /**
     * True while either observed result is still loading; onResume uses this to avoid starting a
     * second load.
     */
    private boolean isLoading() {
        return (configResult != null && configResult.isLoading())
                || (listResult != null && listResult.isLoading());
    }

    /**
     * Only complete results refresh the screen. A result for a different accessory is logged but
     * still triggers a refresh, which rebinds from this screen's own configuration.
     */
    private void onConfigResult(final NotificationsConfigResult result) {
        this.listResult = result;

        if (result.isComplete()) {
            if (!getAccessoryId2().equals(result.get().getAccessoryId())) {
                Logger2.tag(NotificationsSettingsFragment.class.getSimpleName())
                        .i("received smarts alerts update for other camera: " + result.get().getAccessoryId());
            }

            refreshAll();
        }
    }

    /**
     * A failure with InvalidDeviceId clears this camera's zones before refreshing. Success and
     * other failures refresh and run the auto turn-on. Loading results are only stored for
     * isLoading.
     */
    private void onListResult(final LiveDataResult<List<NotificationsConfiguration>> result) {
        this.configResult = result;

        if (result.isFail() && LogiError.InvalidDeviceId == result.getError()) {
            viewModel3.clearZones(getAccessoryId2());
            refreshAll();
            autoTurnOnEvents();
            return;
        }

        if (result.isSuccess() || result.isFail()) {
            refreshAll();
            autoTurnOnEvents();
        }
    }

    /**
     * Called from the smart-alerts override dialog. It does nothing when the activity is gone or
     * finishing, because the enable path touches views.
     */
    private void onGeneralConfirmed(DialogInterface dialog, int which) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        enableGeneralAlerts();
    }

    private void onEventConfirmed(DialogInterface dialog, int which) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        enableEventAlerts();
    }

    /**
     * updateSystemSwitch runs last, after bindConfiguration. For wired cameras, it recomputes the
     * system switch from the item states that were just bound.
     */
    private void refreshAll() {
        showContent();
        refreshControls();
        updateSystemSwitch();
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * isReadOnly disables every control. Privacy mode additionally disables the event-related
     * controls (event, smart, frequency, activity, filters), while general, system, battery,
     * connection, camera and privacy depend only on isReadOnly. The battery row is hidden for
     * wired cameras.
     */
    public void updateControls(final NotificationsConfiguration config) {
        final boolean isReadOnly = viewModel3.isSyncing() || viewModel3.isAlertsChangePending(getAccessoryId2());
        final boolean isPrivacyModeEnabled = getAccessory().configuration.getPrivacyMode();
        final boolean isCompletelyDisabled = isReadOnly || isPrivacyModeEnabled;

        setPrivacyModeDescription(isPrivacyModeEnabled);
        setBatteryVisible(!isWiredCamera());
        setBatteryDisabled(isReadOnly);
        setConnectionDisabled(isReadOnly);
        setCameraDisabled(isReadOnly);
        setPrivacyDisabled(isReadOnly);
        setEventDisabled(isCompletelyDisabled);
        setGeneralDisabled(isReadOnly);
        setSmartDisabled(isCompletelyDisabled);
        setSystemDisabled(isReadOnly);
        setFrequencyDisabled(isCompletelyDisabled);
        setActivityDisabled(isCompletelyDisabled);
        setFiltersDisabled(isCompletelyDisabled);

        bindConfiguration(config);

        // Set description of filters item from the presenter's subtitle
        String filtersItemDescription = viewModel3.getSubtitle();
        setFiltersDescription(filtersItemDescription);
    }

    /**
     * When privacy mode is off, the description is cleared with an empty string. The disabled
     * state set here is then overridden by setEventDisabled in updateControls, which also includes
     * read-only.
     */
    public void setPrivacyModeDescription(boolean isPrivacyModeEnabled) {
        String description = isPrivacyModeEnabled ? getString(R.string.settings_privacy_mode_description_disabled) : "";
        eventItem.setDisabled(isPrivacyModeEnabled);
        eventItem.setRightAlignedImageShown(isPrivacyModeEnabled);
        eventItem.setDescription(description);
    }

    /**
     * Only wired cameras use this rule. For example, connection off, camera on and privacy off
     * gives a checked system switch. Other cameras keep the value that bindConfiguration computed,
     * which also counts battery.
     */
    public void updateSystemSwitch() {
        if (!isWiredCamera()) {
            return; // ignore unless wired Comet camera
        }

        // For Comet wired camera, 'system' switch reflects 3 values: connection, camera and privacy.
        systemItem.setChecked(connectionItem.isChecked() || cameraItem.isChecked() || privacyItem.isChecked());
    }

    public void refreshControls() {
        NotificationsConfiguration config = getConfiguration();
        updateControls(config);
    }

    public void refreshAccessory() {
        viewModel3.bindAccessory(getAccessory());
    }

    public boolean isWiredCamera() {
        Accessory accessory = getAccessory();
        return accessory.isComet() && accessory.isWiredMount();
    }

    /**
     * The system switch summarizes its sub-items, and battery is left out for wired cameras, where
     * the battery row is hidden. Updating relevance and frequency here makes the dialogs preselect
     * the saved values.
     */
    public void bindConfiguration(final NotificationsConfiguration config) {
        generalItem.setChecked(config.isEnabled());

        eventItem.setChecked(config.getActivity().isEnabled());

        if (isWiredCamera()) {
            systemItem.setChecked(config.getDisconnect().isEnabled() || smartAlerts.isCameraOnOffEnabled(config) || smartAlerts.isPrivacyModeEnabled(config));
        } else {
            systemItem.setChecked(config.getBattery().isEnabled() || config.getDisconnect().isEnabled() || smartAlerts.isCameraOnOffEnabled(config) || smartAlerts.isPrivacyModeEnabled(config));
        }

        batteryItem.setChecked(config.getBattery().isEnabled());

        connectionItem.setChecked(config.getDisconnect().isEnabled());

        cameraItem.setChecked(smartAlerts.isCameraOnOffEnabled(config));

        privacyItem.setChecked(smartAlerts.isPrivacyModeEnabled(config));

        relevance = NotificationsSettingsFragment.toRelevanceOption(config);
        activityItem.setDescriptionWithIcon(getString(relevance.descriptionRes), relevance.iconRes);

        frequency = NotificationsSettingsFragment.NotificationFrequency.fromMinutes(config.getActivity().getFrequency());
        frequencyItem.setDescription(getString(frequency.labelRes));

        // The smart container follows the event switch, and the details container follows the
        // general switch.
        controlsContainer.setVisibility(generalItem.isChecked() ? View.VISIBLE : View.GONE);
        smartContainer.setVisibility(eventItem.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * With an account id, this asks the view model to load and waits for the observers to call
     * refreshAll. Without one, it refreshes at once from whatever configuration the view model
     * already holds.
     */
    public void loadConfiguration() {
        if (!TextUtils.isEmpty(getSettingsViewModel().getAccountId())) {
            getSettingsViewModel().loadNotificationsConfigurations(getAccessoryId2());
        } else {
            refreshAll();
            autoTurnOnEvents();
        }
    }

    public void saveCurrentConfiguration() {
        NotificationsConfiguration config = getConfiguration();
        saveConfiguration(config);
    }

    /**
     * The controls are rebound from the same object right after the update call, so they show the
     * local change without waiting for a result. This is also the step that clears the temporary
     * disabled state set by the click handlers.
     */
    public void saveConfiguration(final NotificationsConfiguration config) {
        getSettingsViewModel().updateNotificationsConfiguration(config);
        updateControls(config);
    }

    /**
     * Enabled only when the presenter exists, has filters and is configured.
     */
    @Override
    public boolean isEnabledDefault() {
        return getPresenter() != null && getPresenter().hasFilters() && getPresenter().isConfigured();
    }

    public void setActivityDisabled(boolean disabled) {
        activityItem.setDisabled(disabled);
    }

    public void setBatteryDisabled(boolean disabled) {
        batteryItem.setDisabled(disabled);
    }

    public void setBatteryVisible(boolean isVisible) {
        batteryItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCameraDisabled(boolean disabled) {
        cameraItem.setDisabled(disabled);
    }

    public void setConnectionDisabled(boolean disabled) {
        connectionItem.setDisabled(disabled);
    }

    public void setEventDisabled(boolean disabled) {
        eventItem.setDisabled(disabled);
    }

    public void setFiltersDescription(String description) {
        filtersItem.setDescription(description);
    }

    public void setFiltersDisabled(boolean disabled) {
        filtersItem.setDisabled(disabled);
    }

    public void setFrequencyDisabled(boolean disabled) {
        frequencyItem.setDisabled(disabled);
    }

    public void setGeneralDisabled(boolean disabled) {
        generalItem.setDisabled(disabled);
    }

    public void setPrivacyDisabled(boolean disabled) {
        privacyItem.setDisabled(disabled);
    }

    public void setSmartDisabled(boolean disabled) {
        smartItem.setDisabled(disabled);
    }

    public void setSystemDisabled(boolean disabled) {
        systemItem.setDisabled(disabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both observers are tied to this fragment's lifecycle, so they stop receiving updates
        // when it is destroyed.
        getSettingsViewModel().getNotificationsConfigResult().observe(this, configObserver);
        getSettingsViewModel().getNotificationsConfigurations().observe(this, listObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_menu_notifications_general:
                // The general switch asks for confirmation only when it is being turned off while
                // smart alerts are enabled; turning it on saves directly.
                if (generalItem.isChecked() && getSettingsViewModel().isSmartAlertsEnabled(getAccessoryId2())) {
                    dialogHelper.showOverrideSmartAlertsDialog(getActivity(), this.dialogTracker, this::onGeneralConfirmed);
                } else {
                    enableGeneralAlerts();
                }
                break;

            case R.id.sv_menu_notifications_event:
                // The event switch asks for confirmation in either direction whenever smart alerts
                // are enabled.
                if (getSettingsViewModel().isSmartAlertsEnabled(getAccessoryId2())) {
                    dialogHelper.showOverrideSmartAlertsDialog(getActivity(), this.dialogTracker, this::onEventConfirmed);
                } else {
                    enableEventAlerts();
                }
                break;

            case R.id.sv_menu_notifications_smart:
                openSmartAlerts();
                break;

            case R.id.sv_menu_notifications_system: {
                // The system switch pushes its new state to all four sub-switches and all four
                // configuration sections, and disables each sub-switch until saveConfiguration's
                // rebind. The battery section is also written for wired cameras, even though its
                // row is hidden there.
                systemItem.toggle();
                systemItem.setDisabled(true);
                batteryItem.setChecked(systemItem.isChecked());
                batteryItem.setDisabled(true);
                connectionItem.setChecked(systemItem.isChecked());
                connectionItem.setDisabled(true);
                cameraItem.setChecked(systemItem.isChecked());
                cameraItem.setDisabled(true);
                privacyItem.setChecked(systemItem.isChecked());
                privacyItem.setDisabled(true);
                NotificationsConfiguration config = getConfiguration();
                config.getDisconnect().setEnabled(systemItem.isChecked());
                config.getBattery().setEnabled(systemItem.isChecked());
                config.getPrivacyModeChanged().setEnabled(systemItem.isChecked());
                config.getCameraOnOffChanged().setEnabled(systemItem.isChecked());
                saveConfiguration(config);
                break;
            }

            case R.id.sv_menu_notifications_battery: {
                batteryItem.toggle();
                batteryItem.setDisabled(true);
                NotificationsConfiguration config = getConfiguration();
                config.getBattery().setEnabled(batteryItem.isChecked());
                saveConfiguration(config);
                break;
            }

            case R.id.sv_menu_notifications_connection: {
                connectionItem.toggle();
                connectionItem.setDisabled(true);
                // updateSystemSwitch runs right after the toggle, so a wired camera's system
                // switch follows at once; the battery case below does not need this because
                // battery is not part of the wired rule.
                updateSystemSwitch();
                NotificationsConfiguration config = getConfiguration();
                config.getDisconnect().setEnabled(connectionItem.isChecked());
                saveConfiguration(config);
                break;
            }

            case R.id.sv_menu_notifications_cameraOnOffChanged: {
                cameraItem.toggle();
                cameraItem.setDisabled(true);
                updateSystemSwitch();
                NotificationsConfiguration config = getConfiguration();
                config.getCameraOnOffChanged().setEnabled(cameraItem.isChecked());
                saveConfiguration(config);
                break;
            }

            case R.id.sv_menu_notifications_privacyModeChanged: {
                privacyItem.toggle();
                privacyItem.setDisabled(true);
                updateSystemSwitch();
                NotificationsConfiguration config = getConfiguration();
                config.getPrivacyModeChanged().setEnabled(privacyItem.isChecked());
                saveConfiguration(config);
                break;
            }

            case R.id.menu_notifications_filters:
                // The instance is kept in filtersFragment, and the screen replaces the shared
                // container on the back stack under the filters tag.
                filtersFragment = NotificationFiltersFragment.newInstance(getAccessoryId2());

                String tag = NotificationFiltersFragment.getFragmentTag();

                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_view_container,
                                filtersFragment, tag)
                        .addToBackStack(tag)
                        .commit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observers are created here, before onActivityCreated registers them.
        configObserver = this::onConfigResult;
        listObserver = this::onListResult;
    }

    @Override
    public void onDestroyView() {
        dialogHelper.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the stored results makes isLoading false on the next resume, so onResume can
        // start a fresh load.
        configResult = null;
        listResult = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics2.trackState("Smart Alerts");

        Accessory accessory = getAccessory();
        // The current accessory is set on the view model before any load is started.
        getSettingsViewModel().setCurrentAccessory(accessory);

        if (isLoading()) {
            return;
        }

        // A load starts only when the presenter is not yet configured; otherwise the screen keeps
        // what it has.
        if (!viewModel3.isConfigured()) {
            loadConfiguration();
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = getView().findViewById(R.id.notifications_content);
        controlsContainer = getView().findViewById(R.id.ll_notification_details_controls);
        smartContainer = getView().findViewById(R.id.ll_smart_container);
        generalItem = getView().findViewById(R.id.sv_menu_notifications_general);
        eventItem = getView().findViewById(R.id.sv_menu_notifications_event);
        smartItem = getView().findViewById(R.id.sv_menu_notifications_smart);
        systemItem = getView().findViewById(R.id.sv_menu_notifications_system);
        batteryItem = getView().findViewById(R.id.sv_menu_notifications_battery);
        connectionItem = getView().findViewById(R.id.sv_menu_notifications_connection);
        cameraItem = getView().findViewById(R.id.sv_menu_notifications_cameraOnOffChanged);
        privacyItem = getView().findViewById(R.id.sv_menu_notifications_privacyModeChanged);
        activityItem = getView().findViewById(R.id.menu_notifications_activity);
        frequencyItem = getView().findViewById(R.id.menu_notifications_frequency);
        filtersItem = getView().findViewById(R.id.menu_notifications_filters);
        progressView = getView().findViewById(R.id.progressBar);

        // The progress bar stays visible until the first refreshAll calls showContent.
        progressView.setVisibility(View.VISIBLE);

        // The frequency and activity items open their own dialogs; every other item is sent to
        // this fragment's onClick.
        frequencyItem.setOnClickListener(new FrequencyClickListener());
        activityItem.setOnClickListener(new RelevanceClickListener());

        generalItem.setOnClickListener(this);
        eventItem.setOnClickListener(this);
        smartItem.setOnClickListener(this);
        systemItem.setOnClickListener(this);
        batteryItem.setOnClickListener(this);
        connectionItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        filtersItem.setOnClickListener(this);

        if (savedInstanceState != null) {
            // After the view is recreated from saved state, the filters screen is looked up by tag
            // in the child fragment manager.
            this.filtersFragment = (NotificationFiltersFragment) getChildFragmentManager().findFragmentByTag(NotificationFiltersFragment.getFragmentTag());
        }
    }

    /**
     * Argument key for the one-shot flag that turns on events after the first load.
     */
    private static final String ARGS_AUTO_TURN_ON_EVENTS = "ARGS_AUTO_TURN_ON_EVENTS";

    /**
     * The tag the settings list adds this screen under; same as getClassName.
     */
    public static String getFragmentTag() {
        return getClassName();
    }
}
