/*
 * Drives the settings screen for one accessory, whose id is set by newInstance and resolved on
 * each use through getAccessory. onViewCreated binds the menu rows and routes their clicks to
 * onClick or to two inner listeners. Each change updates its row at once and sends a
 * ConfigurationEntry through getViewModel().applyConfiguration. Other choices open dialogs or push
 * a sub-screen into R.id.fl_view_container. Results come back through three LiveData observers,
 * built in onCreate and attached in onActivityCreated, which call refreshAll to redraw every row
 * from the accessory's Configuration. Row fields are valid only between onViewCreated and
 * onDestroyView, which nulls them.
 */
package app.settings;

import app.base.BaseDialogFragment2;

import analytics.Analytics2;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.accessory.settings.AccessorySettingsPresenter;
import app.accessory.settings.NotificationPermissionDialog;
import app.accessory.ui.ConfigurationEntry;
import app.base.BaseScreenFragment;
import app.battery.FullscreenProgressDialog;
import app.di.ActivityListener;
import app.input.MaxBytesWatcher;
import app.input.TextColorWatcher;
import app.util.AccessoryFeatures;
import app.util.AppUtils;
import app.util.CircleTimeZones;
import app.util.DialogUtils;
import app.util.NotificationsAvailability;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.AccessorySettingsEnvironment;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.domain.model.accessory.FieldOfView;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.presentation.activity.ManualResetInstructionsActivity;
import com.garnelix.circle.presentation.widget.settings.GestureRecognMenuItem;
import com.garnelix.circle.presentation.widget.settings.MenuItem;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

import compat.ColorResolver;

import firmware.FirmwareListDialog;

import java.util.List;

import logging.Logger2;

import permissions.PermissionPrompt;

import reset.ResetType;

import ui.recording.ManualRecordingDialog;

/**
 * Implements View.OnClickListener itself, so a single onClick switch handles most rows. The
 * microphone and resolution rows instead get their own listener objects, which keep per-dialog
 * selection state.
 */
public class AccessorySettingsFragment
        extends LegacyAccessoryFragment<AccessorySettingsPresenter>
        implements View.OnClickListener, ActivityListener
{
    /**
     * The id is the only state stored here. Every later lookup goes through getAccessoryId2 and
     * the view model, so the accessory object is never held between calls.
     */
    public static AccessorySettingsFragment newInstance(String accessoryId)
    {
        // Created through this factory so the accessory id is set before the fragment is attached.
        AccessorySettingsFragment fragment = new AccessorySettingsFragment();
        fragment.setAccessoryId(accessoryId);

        return fragment;
    }

    /**
     * Both getPresenter and the direct calls below read this field, so both paths reach the same
     * presenter.
     */
    AccessorySettingsPresenter presenter2;

    /**
     * Row views are looked up in onViewCreated and mostly set to null in onDestroyView, so the
     * setters below must run only while the view exists.
     */
    SwitchMenuItem accessoryOnOffItem;
    SwitchMenuItem ledItem;
    SwitchMenuItem powerSaveItem;
    SwitchMenuItem recordingItem;
    MenuItem timezoneItem;
    GestureRecognMenuItem cameraNameItem;
    MenuItem cameraMountItem;
    GestureRecognMenuItem firmwareItem;
    MenuItem removeCameraItem;
    MenuItem notificationsItem;
    SwitchMenuItem rotateItem;
    SwitchMenuItem speakerItem;
    MenuItem wifiItem;
    MenuItem microphoneLevelItem;
    MenuItem smartLocationItem;
    View smartLocationDivider;
    MenuItem nightVisionItem;
    MenuItem maxRecordingLengthItem;
    MenuItem resolutionItem;
    MenuItem fovItem;
    MenuItem motionSensitivityItem;

    /**
     * Holds the latest notifications result for this accessory, received by
     * onNotificationsConfigChanged. It is cleared in onPause and onDestroyView, so
     * isNotificationsEnabled falls back to the view model until a fresh result arrives after
     * onResume.
     */
    private NotificationsConfigResult notificationsConfig;

    /**
     * Built once in onCreate so the same instances are passed to observe in onActivityCreated.
     */
    private NonNullObserver<ActionResult> actionResultObserver;
    private NonNullObserver<NotificationsConfigResult> notificationsObserver;
    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoriesObserver;

    /**
     * Both helpers are released in onDestroyView so their dialogs do not outlive the view.
     */
    private PermissionPrompt permissionHelper = new PermissionPrompt();
    private SettingsDialogHelper dialogHelper = new SettingsDialogHelper();

    /**
     * Each dialog this fragment creates is kept here so onDestroyView can dismiss it along with
     * the view.
     */
    private AlertDialog resolutionWarningDialog;
    private AlertDialog resolutionDialog;
    private AlertDialog microphoneDialog;
    private AlertDialog cameraNameDialog;
    private AlertDialog removeCameraDialog;
    private AlertDialog maxRecordingDialog;


    /**
     * These hold the values currently shown. Dialogs preselect them and compare the user's choice
     * with them to skip sending an unchanged value. The defaults apply until updateAccessoryUi or
     * a dialog overwrites them.
     */
    private MicrophoneLevel microphoneLevel = MicrophoneLevel.OFF;
    private Resolution resolution = Resolution.RES_360;
    private MaxRecordingLength maxRecordingLength = MaxRecordingLength.VALUE_10;


    /**
     * Set on the dialog in showFirmwareList. The picked firmware version and product type go
     * straight to the presenter together with the current accessory.
     */
    private final FirmwareListDialog.OnFirmwareSelectedListener pickerListener = new FirmwareListDialog.OnFirmwareSelectedListener()
    {
        @Override
        public void onFirmwareSelected(BaseDialogFragment2 dialogFragment, String firmwareVersion, String productType)
        {
            dialogFragment.dismissSafely();
            presenter2.applyDetectionSettings(getAccessory(), productType, firmwareVersion);
        }

    };
    /**
     * Dialog callbacks may run after the screen has paused, so each one checks isResumed before
     * touching views. Here the full-screen progress dialog shows while the presenter refreshes the
     * accessory.
     */
    private void onRemoveCameraConfirmed(Accessory accessory, DialogInterface dialog, int which)
    {
        if (!isResumed())
            return;

        showInfoDialog();
        presenter2.refreshAccessory(accessory);
    }

    /**
     * This is the neutral button of the remove dialog. It closes the dialog and starts the manual
     * reset flow, which may first ask for a permission.
     */
    private void onManualResetConfirmed(DialogInterface dialog, int which)
    {
        if (!isResumed())
            return;

        dialog.dismiss();
        startManualReset(ResetType.MANUAL_RESET);
    }

    /**
     * This guard checks the activity instead of isResumed. The toggle only needs a live activity,
     * not a resumed fragment.
     */
    private void onPowerToggleConfirmed(Accessory accessory, DialogInterface dialog, int which)
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        toggleCameraOnOff(accessory);
    }

    private void onCameraNameCancelled(DialogInterface dialog, int which)
    {
        if (!isResumed())
            return;

        // Re-enable camera name item once user cancels editing camera name
        cameraNameItem.setDisabled(false);
    }

    /**
     * The connection is checked again at save time, because the dialog can stay open while the
     * accessory disconnects. In that case the dialog switches to its error state and stays open.
     * For example, a typed name of three spaces trims to empty and is replaced by the default
     * camera name string. The dialog is dismissed only after the change has been sent.
     */
    private void onCameraNameSaved(Accessory accessory, TextView errorText,
                                   Button dialogPositiveButton, EditText textField, View clicked)
    {
        if (!isResumed())
            return;

        if (!accessory.isConnected())
        {
            errorText.setVisibility(View.VISIBLE);
            dialogPositiveButton.setVisibility(View.GONE);
            textField.setEnabled(false);
            return;
        }

        String cameraName = textField.getText().toString().trim();

        if (cameraName.isEmpty())
            cameraName = getContext().getString(R.string.setup_default_camera_name);

        getViewModel().applyConfiguration(accessory, ConfigurationEntry.cameraName(cameraName));

        cameraNameDialog.dismiss();
    }

    // Called once the dialog is shown, so that its views can be looked up
    private void setupCameraNameDialog(final Accessory accessory, DialogInterface dialog)
    {
        // The dialog's views and buttons can be looked up only once it is shown, which is why this
        // method runs from the show listener.
        EditText textField = cameraNameDialog.findViewById(R.id.ki_camera_name);
        Button dialogPositiveButton = cameraNameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final TextView errorText = cameraNameDialog.findViewById(R.id.tv_error);

        // The listener returns true when the trimmed text is empty. That consumes the keyboard
        // action, so it does nothing for a blank name.
        textField.setOnEditorActionListener((textView, actionId, event) -> isCameraNameEmpty(textView, actionId, event));
        textField.addTextChangedListener(new MaxBytesWatcher(textField));
        textField.addTextChangedListener(new TextColorWatcher(dialogPositiveButton, R.color.khole, R.color.settings_inactive_text));
        // The field is prefilled with the name the row shows and the cursor is placed at the end,
        // so the user edits the current name.
        textField.setText(cameraNameItem.getDescription());
        textField.setSelection(textField.getText().length());

        dialogPositiveButton.setTextColor(ColorResolver.getColor(getContext(), R.color.khole));
        cameraNameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ColorResolver.getColor(getContext(), R.color.khole));

        // A disconnected accessory gets a read-only dialog: the error text shows, the save button
        // is hidden and disabled, and the field cannot be edited.
        if (!accessory.isConnected())
        {
            dialogPositiveButton.setEnabled(false);
            errorText.setVisibility(View.VISIBLE);
            dialogPositiveButton.setVisibility(View.GONE);
            textField.setEnabled(false);
        }
        else
        {
            errorText.setVisibility(View.INVISIBLE);
            dialogPositiveButton.setVisibility(View.VISIBLE);
            textField.setEnabled(true);
            dialogPositiveButton.setEnabled(true);
            // Setting the Button's own click listener replaces AlertDialog's default handler,
            // which would dismiss the dialog. The dialog therefore stays open unless
            // onCameraNameSaved dismisses it.
            dialogPositiveButton.setOnClickListener((view) -> onCameraNameSaved(accessory, errorText, dialogPositiveButton, textField, view));
        }

        textField.requestFocus();
    }

    /**
     * Handles each action result from the view model. NO_CHANGES only redraws. ERROR with a known
     * change rolls back the affected row. DONE for a "Name" change refreshes the stored accessory.
     * Every path except NO_CHANGES then tells the presenter before redrawing, so the presenter's
     * state is current when refreshAll asks it for the accessory.
     */
    private void onConfigurationChanged(ActionResult result)
    {
        if (result.status == ConfigurationChangeStatus.NO_CHANGES)
        {
            refreshAll();
            return;
        }

        if (result.status == ConfigurationChangeStatus.ERROR && result.change != null)
        {
            // Rollback value in UI
            onChangeFailed(result.change.realmGet$type());
        }
        else if (result.status == ConfigurationChangeStatus.DONE && result.change.realmGet$type().equals("Name"))
            // Explicitly update local value here.
            getViewModel().updateLocalAccessory(getAccessory());

        getPresenter().onConfigurationChanged(result.status, result.change, getAccessory());

        refreshAll();
        // refreshAll does not touch the PIR-dependent rows, so they are updated here after every
        // real change.
        refreshPirControls();
    }

    /**
     * Only complete or loading results are kept, and only when their accessory id matches this
     * screen. A result for another accessory therefore never changes this row.
     */
    private void onNotificationsConfigChanged(NotificationsConfigResult config)
    {
        if ((config.isComplete() || config.isLoading()) && getAccessoryId2().equals(config.get().getAccessoryId()))
        {
            this.notificationsConfig = config;
            setNotificationsDescription(isNotificationsEnabled());
        }
    }

    /**
     * Loading and failed list results are ignored. Only a finished load redraws the rows.
     */
    private void onAccessoriesLoaded(LiveDataResult loadedAccessories)
    {
        if (loadedAccessories.isComplete())
            refreshAll();
    }

    /**
     * The flag comes from onClick and is true for a wired or an unknown mount.
     */
    private void openMountSettings(boolean hasWiredCamera)
    {
        BaseScreenFragment cameraMountFragment = AccessoryMountFragment.create(hasWiredCamera, getAccessoryId2());

        String tag = cameraMountFragment.getScreenTag();

        // Sub-screens replace this one in the shared container and go on the back stack under
        // their screen tag, so pressing Back returns here. openMotionSettings,
        // openPirTestSettings, openSmartLocationSettings and the inline onClick cases follow the
        // same pattern.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, cameraMountFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Only comet accessories change here. Their max recording length and motion test rows are
     * shown exactly when PIR wake-up is on, and other accessories keep whatever visibility they
     * have. A missing accessory is a no-op.
     */
    private void refreshPirControls()
    {
        Accessory accessory = getAccessory();
        if(accessory == null)
        {
            return;
        }

        if (accessory.isComet())
        {
            setMaxRecordingVisible(accessory.configuration.isPirWakeUp());
            setMotionTestVisible(accessory.configuration.isPirWakeUp());
        }
    }

    /**
     * This is the list callback of the max recording dialog. The choice goes into slot 0 of an
     * array shared with the OK callback, because both lambdas need a mutable holder that is
     * effectively final.
     */
    private void onMicrophoneSelected(int[] selectedPosition, DialogInterface dialog, int which)
    {
        if (!isResumed())
            return;

        selectedPosition[0] = which;
    }

    /**
     * If the choice equals the current ordinal, the dialog only closes. For example, from VALUE_10
     * (ordinal 0) picking the 30 s item stores 1, setMaxRecording switches to VALUE_30 with the
     * spinner on, and the entry carries 30 seconds. setMaxRecording must run first, because the
     * entry reads the updated maxRecordingLength.
     */
    private void onMaxRecordingConfirmed(int[] selectedPosition, DialogInterface dialog, int which)
    {
        if (!isResumed())
            return;

        dialog.dismiss();

        if (maxRecordingLength.ordinal() == selectedPosition[0])
            return;

        setMaxRecording(MaxRecordingLength.values()[selectedPosition[0]], true);

        ConfigurationEntry entry = ConfigurationEntry.maxClipLength(maxRecordingLength.recordingSeconds);
        getViewModel().applyConfiguration(getAccessory(), entry);
    }

    /**
     * Shown when privacy mode is not supported directly. The positive button asks the presenter to
     * enable it, and the negative button has no listener, so it only closes the dialog.
     */
    private void showPrivacyModeDialog()
    {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(getActivity(),
                                            getString(R.string.enable_privacy_mode_dialog_msg),
                                            getString(R.string.enable_privacy_mode_dialog_now_btn),
                                            getString(R.string.enable_privacy_mode_dialog_later_btn),
                                            this::onPrivacyConfirmed, null), dialogHost);
    }

    private void showInfoDialog()
    {
        // Uses the activity's platform fragment manager, not this fragment's, so the progress
        // dialog is attached to the activity.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

        FullscreenProgressDialog.newInstance().show(ft, FullscreenProgressDialog.TAG);
    }

    private void onChangeFailed(String configType)
    {
        // Only a failed "Name" change is rolled back. The row gets back the name from the stored
        // configuration and a failure dialog explains the error. Failures of other types only lead
        // to the usual redraw.
        if (configType.equals("Name"))
        {
            withCameraName(getAccessory().configuration.getDeviceName());
            showCameraNameFailure();
        }
    }

    private void openMotionSettings()
    {
        BaseScreenFragment motionSettingsFragment = AccessoryFragment.newInstance(getAccessoryId2());
        String tag = motionSettingsFragment.getScreenTag();

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, motionSettingsFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Uses the class-name tag rather than a screen tag, so this screen sits on the back stack
     * under that name.
     */
    private void openNotificationSettings(String accessoryId)
    {
        NotificationsSettingsFragment notificationsSettingsFragment = NotificationsSettingsFragment.newInstance(accessoryId);
        String notificationsTag = NotificationsSettingsFragment.getClassName();

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, notificationsSettingsFragment, notificationsTag)
                .addToBackStack(notificationsTag)
                .commit();
    }

    /**
     * The analytics property records the switch state from before the toggle. The switch is then
     * flipped at once and the entry uses the new state. For example, if the camera was on, the
     * switch turns off and streamOn(false) is sent. If the change fails, the next redraw restores
     * the state from the configuration.
     */
    private void toggleCameraOnOff(Accessory accessory)
    {
        Analytics2.trackActionWithProperty("circle.action.camera.setting.cameraonoff.changed",
                "circle.property.camera.cameraonoff",
                accessoryOnOffItem.isChecked());

        accessoryOnOffItem.toggle();

        ConfigurationEntry entry = ConfigurationEntry.streamOn(accessoryOnOffItem.isChecked());
        getViewModel().applyConfiguration(accessory, entry);
    }

    private void openPirTestSettings()
    {
        BaseScreenFragment pirTestFragment = PirTestModeFragment.newInstance(getAccessoryId2());

        String tag = pirTestFragment.getScreenTag();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, pirTestFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void openSmartLocationSettings()
    {
        BaseScreenFragment fragment = SmartLocationSettingsFragment.newInstance(this.getAccessoryId2());
        String tag = fragment.getScreenTag();
        this.getFragmentManager().beginTransaction()
                .replace(R.id.fl_view_container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * The spinner flag is true for changes the user starts here, and false when the value comes
     * from a redraw. In both cases the row stays enabled.
     */
    private void updateResolution(Resolution newResolution, boolean spinnerEnabled)
    {
        resolution = newResolution;
        resolutionItem.setDescription(newResolution.getLabelResId());
        setResolutionState(false, spinnerEnabled);
    }

    /**
     * Redraws every row from one accessory; a null accessory is ignored. The presenter sees the
     * accessory first, so its later answers (pending stream change, firmware update, FOV support)
     * are based on it. The resolution row shows for krypto models, for accessories without PIR
     * wake-up, or when the feature check allows it. For example, a PIR wake-up model that is not
     * krypto and lacks the feature hides it.
     */
    private void updateAccessoryUi(Accessory accessory)
    {
        if (accessory == null)
            return;

        String accessoryId = getAccessoryId2();
        Configuration configuration = accessory.configuration;
        boolean streamOn = configuration.isStreamOn();

        getPresenter().onAccessoryUpdated(accessory);

        boolean pirWakeUp = accessory.isPirWakeUp();
        boolean hasResolutionSetting = AccessoryFeatures.hasResolutionSetting(accessory);

        // The presenter can keep the current mount text, so a redraw does not overwrite a
        // description it is managing.
        if (!getPresenter().shouldSkipMountDescription(accessory))
            updateMountDescription(accessory);

        setNotificationsDescription(isNotificationsEnabled());
        setAccessoryOn(streamOn || configuration.isStreamOn() && getPresenter().isStreamChangePending(accessoryId));
        setRecording(!configuration.getPrivacyMode());
        setCometVisibility(accessory.isComet());
        setLed(configuration.getLedEnabled());
        setMicrophoneLevel(getPresenter().toMicrophoneLevel(configuration.getMicrophoneGain()));
        setNightVision(configuration.getFirmwareVersion(), configuration.isNightVisionEnabled(),
                configuration.getNightVisionIrLedsEnabled());
        setRotated(configuration.isFlipped());
        setPowerSave(configuration.getSaveBattery());
        setSpeaker(configuration.getSpeakerOn());
        setResolution(getPresenter().toResolution(configuration.getVideoStream().getVideoResolution()));
        withCameraName(accessory.configuration.getDeviceName());
        setMotionSensitivity(configuration.getPirSensitivity());
        setPowerSaveVisible(accessory.isKrypto());
        setResolutionVisible(accessory.isKrypto() || !pirWakeUp || hasResolutionSetting);
        setFovVisible(getPresenter().isFovSupported(accessory));
        setRotateVisible(accessory.isKrypto());
        setFirmwareDescription(getPresenter().isFirmwareUpdateAvailable(accessory), configuration.getFirmwareVersion());
        setWifiName(configuration.getWifiSsid());
        setTimezone(CircleTimeZones.getDisplayName(accessory));

        // Comet accessories also fill the max recording and field of view rows. A clip length
        // matching none of 10, 30 or 60 seconds shows as 10.
        if (accessory.isComet())
        {
            setMaxRecordingLength(MaxRecordingLength.fromSeconds(configuration.getPirMaxClipLength()));
            setFieldOfView(configuration.getSoftwarePtz().getFieldOfView(configuration.getFirmwareVersion()));
        }
    }

    /**
     * The mount text comes from the accessory's environment. When it is null, the row keeps its
     * previous text.
     */
    public void updateMountDescription(Accessory accessory)
    {
        String mountDescription = getViewModel().getEnvironment(accessory).getMountDescription(getContext());
        if (mountDescription == null)
            return;

        setMountDescription(mountDescription);
    }

    /**
     * Visibility setters read getView, so they return early unless the fragment is added. GONE
     * hides both the row and its divider so the list closes up without a gap.
     */
    public void setPowerSaveVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.powerSaveItem.setVisibility(mode);
        this.getView().findViewById(R.id.view_power_save_divider).setVisibility(mode);
    }

    /**
     * The state setters share one pattern: setItemState applies the disabled flag and the spinner,
     * then the spinner flag is applied again on its own.
     */
    public void setRecordingState(boolean disabled, boolean spinnerEnabled)
    {
        recordingItem.setItemState(disabled, spinnerEnabled);
        recordingItem.setSpinnerEnabled(spinnerEnabled);
    }

    /**
     * A cached observer result is used only when the presenter reports an override for this
     * accessory and the cached config belongs to the same accessory. In every other case the view
     * model's stored configuration decides.
     */
    public boolean isNotificationsEnabled()
    {
        if (getPresenter().hasNotificationsOverride(getAccessoryId2()) && notificationsConfig != null)
        {
            NotificationsConfiguration configuration = notificationsConfig.get();
            if (configuration != null && getAccessoryId2().equals(configuration.getAccessoryId()))
                return notificationsConfig.get().isEnabled();
        }

        return getViewModel().getNotificationsConfiguration(getAccessoryId2()).isEnabled();
    }

    public void setResolutionState(boolean disabled, boolean spinnerEnabled)
    {
        resolutionItem.setItemState(disabled, spinnerEnabled);
        resolutionItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setResolutionVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.resolutionItem.setVisibility(mode);
        this.getView().findViewById(R.id.view_resolution_divider).setVisibility(mode);
    }

    /**
     * A flipped image shows the 180° label and checks the switch, while an unflipped one shows the
     * 0° label and clears it.
     */
    public void setRotated(boolean flipped)
    {
        rotateItem.setDescription(flipped ? R.string.settings_accessory_rotate_180
                : R.string.settings_accessory_rotate_0);
        setSwitchChecked(rotateItem, flipped);
    }

    public void setRotateState(boolean disabled, boolean spinnerEnabled)
    {
        rotateItem.setItemState(disabled, spinnerEnabled);
        rotateItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setRotateVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.getView().findViewById(R.id.rotate_item).setVisibility(mode);
        this.getView().findViewById(R.id.view_rotate_divider).setVisibility(mode);
    }

    public void setSpeakerState(boolean disabled, boolean spinnerEnabled)
    {
        speakerItem.setItemState(disabled, spinnerEnabled);
        speakerItem.setSpinnerEnabled(spinnerEnabled);
    }

    /**
     * The failure dialog is stored in the same field as the edit dialog, so at most one of them is
     * tracked and dismissed in onDestroyView. Any open edit dialog is closed first.
     */
    public void showCameraNameFailure()
    {
        if (cameraNameDialog != null && cameraNameDialog.isShowing())
            cameraNameDialog.dismiss();

        cameraNameDialog = DialogUtils.showDialogRes(getActivity(), R.string.settings_camera_name_fail_title,
                R.string.settings_camera_name_fail_msg,
                R.string.settings_camera_name_fail_ok_btn);
        DialogUtils.showDialogSafely(cameraNameDialog, dialogHost);
    }

    /**
     * The labels come from MaxRecordingLength.values() in order, so list position equals enum
     * ordinal. The shared slot starts at the current ordinal, so pressing OK without tapping an
     * item counts as no change. Cancel has no listener and only closes the dialog.
     */
    public void showMaxRecordingDialog()
    {
        int[] selectedPosition = {maxRecordingLength.ordinal()};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.settings_max_recording_length);
        builder.setNegativeButton(getString(R.string.settings_max_recording_length_item_cancel), null);
        builder.setSingleChoiceItems(MaxRecordingLength.getLabels(getResources()), maxRecordingLength.ordinal(),
                (dialog, which) -> onMicrophoneSelected(selectedPosition, dialog, which));
        builder.setPositiveButton(R.string.settings_max_recording_length_item_ok,
                (dialog, which) -> onMaxRecordingConfirmed(selectedPosition, dialog, which));

        maxRecordingDialog = DialogUtils.createStyledDialog(builder, getContext());
        DialogUtils.showDialogSafely(maxRecordingDialog, dialogHost);
    }

    /**
     * The listener is attached after the show call returns. A selection then reaches
     * pickerListener.
     */
    public void showFirmwareList(String productType)
    {
        FirmwareListDialog dialog = FirmwareListDialog.newInstance(productType);
        dialog.showDialog(getFragmentManager(), FirmwareListDialog.getDialogTag());
        dialog.setOnFirmwareSelectedListener(pickerListener);
    }

    public void showManualRecordingDialog(String accessoryId, String title, String message)
    {
        ManualRecordingDialog.newInstance(accessoryId, title, message)
                .showDialog(getFragmentManager(), ManualRecordingDialog.getDialogTag());
    }

    /**
     * Continues to the manual reset instructions.
     */
    private void retryManualReset(final ResetType resetType, DialogInterface dialog, int which)
    {
        // The reset type comes from the lambda in startManualReset. The dialog arguments are not
        // used.
        this.openManualReset(resetType);
    }

    /**
     * Enables or disables FOV adjustment
     *
     * @param disabled       whether the item is disabled
     * @param spinnerEnabled whether the item's spinner is enabled
     */
    public void setFovState(boolean disabled, boolean spinnerEnabled)
    {
        this.fovItem.setDisabled(disabled);
        this.fovItem.setSpinnerEnabled(spinnerEnabled);
    }

    /**
     * Does nothing when the accessory id is empty. The instructions screen is told whether the
     * accessory is a comet and whether it is currently disconnected.
     */
    public void openManualReset(ResetType resetType)
    {
        String accessoryId = getAccessoryId2();
        Accessory accessory = getAccessory();

        if(!TextUtils.isEmpty(accessoryId))
        {
            startActivity(ManualResetInstructionsActivity.createIntent(getContext(), resetType, accessoryId, accessory.isComet(), !accessory.isConnected()));
        }
    }

    /**
     * Used for timezone, wifi and the remove dialog's manual reset. If a permission is needed, its
     * dialog opens first: the negative button does nothing and the positive one continues through
     * retryManualReset. Otherwise the instructions open directly.
     */
    public void startManualReset(final ResetType resetType)
    {
        if (this.permissionHelper.isPermissionRequired())
        {
            this.permissionHelper.showPermissionDialog(this.getActivity(),
                                    (dialog, which) -> noOp(dialog, which),
                                    (dialog, which) -> this.retryManualReset(resetType, dialog, which));
        }
        else
            this.openManualReset(resetType);
    }

    /**
     * The presenter may adjust the accessory before the rows are drawn from it. It is told
     * afterwards through applyAccessory that the redraw is done.
     */
    public void refreshAll()
    {
        Accessory accessory = getPresenter().applyAccessoryUpdate(getAccessory());
        updateAccessoryUi(accessory);
        applyAccessory(accessory);
    }

    /**
     * Only the camera mount row and its divider depend on this flag. Other comet-only rows are
     * handled in updateAccessoryUi and refreshPirControls.
     */
    public void setCometVisibility(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.cameraMountItem.setVisibility(mode);
        this.getView().findViewById(R.id.view_camera_mount_divider).setVisibility(mode);
    }

    /**
     * Enables or disables Camera mount
     *
     * @param disabled       whether the item is disabled
     * @param spinnerEnabled whether the item's spinner is enabled
     */
    public void setMountState(boolean disabled, boolean spinnerEnabled)
    {
        this.cameraMountItem.setDisabled(disabled);
        this.cameraMountItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setFirmwareDescription(boolean updateAvailable, String firmwareVersion)
    {
        // The icon marks an available update, and the description shows the installed version.
        firmwareItem.setDescription(firmwareVersion);
        firmwareItem.setIcon(updateAvailable ? R.drawable.ic_fw_update_highlighted
                : R.drawable.ic_fw_update);
    }

    /**
     * Unlike the other setters, this one does not fail when the row has been cleared by
     * onDestroyView. It logs a warning instead, since onChangeFailed and the presenter can call it
     * at any time.
     */
    public void withCameraName(String cameraName)
    {
        MenuItem item = this.cameraNameItem;
        if (item != null)
            item.setDescription(cameraName);
        else
            Logger2.tag(getClass().getSimpleName()).warning("#withCameraName was called but view is null.");
    }

    public void setMaxRecording(MaxRecordingLength length, boolean spinnerEnabled)
    {
        // The stored length is updated before the row, so later comparisons in the dialog use the
        // new value.
        maxRecordingLength = length;
        maxRecordingLengthItem.setDescription(length.labelResId);
        setMaxRecordingState(false, spinnerEnabled);
    }

    public void setCameraNameState(boolean disabled, boolean spinnerEnabled)
    {
        cameraNameItem.setItemState(disabled, spinnerEnabled);
        cameraNameItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void updateMicrophoneLevel(MicrophoneLevel level, boolean spinnerEnabled)
    {
        microphoneLevel = level;
        microphoneLevelItem.setDescription(level.getLabelResId());
        setMicrophoneState(false, spinnerEnabled);
    }

    public void setAccessoryOnOffState(boolean disabled, boolean spinnerEnabled)
    {
        accessoryOnOffItem.setItemState(disabled, spinnerEnabled);
        accessoryOnOffItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setFovVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.fovItem.setVisibility(mode);
        this.getView().findViewById(R.id.view_fov_divider).setVisibility(mode);
    }

    /**
     * A non-empty description always disables the switch. For example, disabled=false with a
     * description shows a disabled row with that text, while an empty description leaves the flag
     * as passed.
     */
    public void setLedState(boolean disabled, boolean spinnerEnabled, String description)
    {
        ledItem.setItemState(disabled || !description.isEmpty(), spinnerEnabled);
        ledItem.setDescription(description);
        ledItem.setSpinnerEnabled(spinnerEnabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The fragment is the lifecycle owner, so the observers stop on destroy. They must already
        // exist, which holds because onCreate runs before this.
        super.onActivityCreated(savedInstanceState);

        getViewModel().getActionResults().observe(this, actionResultObserver);
        getViewModel().getNotificationsConfigs().observe(this, notificationsObserver);
        getViewModel().getAccessoriesResult().observe(this, accessoriesObserver);

        // Sets the PIR-dependent rows once at start, before any action result arrives.
        refreshPirControls();
    }

    /**
     * Clicks are ignored while the id is empty or the view model has no accessory for it. The
     * environment is looked up once per click, though only the motion row uses it.
     */
    @Override
    public void onClick(View view)
    {
        String accessoryId = getAccessoryId2();
        if (TextUtils.isEmpty(accessoryId))
            return;

        Accessory accessory = getAccessory();
        if (accessory == null)
            return;

        AccessorySettingsEnvironment environment = getViewModel().getEnvironment(accessory);

        switch (view.getId())
        {
            case R.id.accessory_on_off:
                // When the view model asks for confirmation, the toggle waits for the dialog's
                // confirm button. Otherwise it happens at once.
                if (getViewModel().needsPowerOffConfirmation(getAccessoryId2()))
                {
                    dialogHelper.showPowerOffConfirmation(getActivity(), dialogHost,
                            (dialog, which) -> onPowerToggleConfirmed(accessory, dialog, which));
                    return;
                }
                toggleCameraOnOff(accessory);
                break;
            case R.id.camera_mount_item:
                openMountSettings(accessory.isWiredMount() || accessory.isUnknownMount());
                break;
            case R.id.camera_name_item:
            {
                // The row stays disabled while the dialog is open and is enabled again by the
                // cancel button.
                cameraNameItem.setDisabled(true);

                AlertDialog.Builder builder = DialogUtils.newResDialogBuilder(getContext(), R.string.settings_ok, null);
                builder.setTitle(R.string.settings_camera_name_hint);
                // Turning off cancel-on-back and cancel-on-outside means the dialog closes only
                // through its buttons, so the cancel path that enables the row again cannot be
                // skipped.
                builder.setCancelable(false);
                builder.setNegativeButton(getContext().getString(android.R.string.no).toUpperCase(),
                        (DialogUtils.NegativeButtonListener) (dialog, which) -> onCameraNameCancelled(dialog, which));
                builder.setView(R.layout.layout_edit_camera_name_body);

                // An earlier name or failure dialog is closed so that only the new one is tracked.
                if (cameraNameDialog != null && cameraNameDialog.isShowing())
                    cameraNameDialog.dismiss();

                cameraNameDialog = builder.create();
                // Asks for the soft keyboard as soon as the dialog window appears, since the field
                // takes focus in setupCameraNameDialog.
                cameraNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // The dialog is set up in the show listener because its buttons and inflated body
                // only exist once it is shown.
                cameraNameDialog.setOnShowListener(dialog -> setupCameraNameDialog(accessory, dialog));
                DialogUtils.showDialogSafely(cameraNameDialog, dialogHost);
                break;
            }
            case R.id.firmware_item:
                presenter2.openFirmwareDetails(accessory);
                break;
            case R.id.fov_item:
            {
                BaseScreenFragment fovFragment = FovSettingsFragment.newInstance(getAccessoryId2());
                String tag = fovFragment.getScreenTag();
                getFragmentManager().beginTransaction().replace(R.id.fl_view_container, fovFragment, tag).addToBackStack(tag).commit();
                break;
            }
            case R.id.led_item:
            {
                // The switch flips first and the entry sends the new state. The rotate, speaker
                // and power-save cases work the same way.
                ledItem.toggle();
                ConfigurationEntry entry = ConfigurationEntry.led(ledItem.isChecked());
                getViewModel().applyConfiguration(accessory, entry);
                break;
            }
            case R.id.max_recording_length_item:
                showMaxRecordingDialog();
                break;
            case R.id.menu_smart_location:
                // When the device check in AppUtils is true, an explanatory message is shown
                // instead of opening the screen. The notifications case below does the same.
                if (AppUtils.isAmazonDevice())
                {
                    DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(getContext(),
                            getString(R.string.settings_amazon_smart_location_title),
                            getString(R.string.settings_amazon_smart_location_message)), dialogHost);
                    break;
                }
                openSmartLocationSettings();
                break;
            case R.id.motion_sensitivity_item:
                // The environment decides whether this row opens the PIR test screen or the motion
                // settings screen.
                if (environment.isPirTestModeVisible())
                {
                    openPirTestSettings();
                    break;
                }
                openMotionSettings();
                break;
            case R.id.night_vision_item:
            {
                BaseScreenFragment nightVisionFragment = NightVisionSettingsFragment.newInstance(getAccessoryId2());
                String tag = nightVisionFragment.getScreenTag();
                getFragmentManager().beginTransaction().replace(R.id.fl_view_container, nightVisionFragment, tag).addToBackStack(tag).commit();
                break;
            }
            case R.id.notifications_status:
            {
                if (AppUtils.isAmazonDevice())
                {
                    DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(getContext(),
                            getString(R.string.settings_amazon_notification_title),
                            getString(R.string.settings_amazon_notification_message)), dialogHost);
                    break;
                }

                NotificationsAvailability availability = new NotificationsAvailability(getContext());
                // Availability is refreshed before it is read, so a permission the user changed
                // elsewhere is taken into account. If notifications are unavailable, a permission
                // dialog opens with the reported reason.
                availability.refresh();

                if (availability.isEnabled())
                {
                    openNotificationSettings(accessoryId);
                    break;
                }

                new NotificationPermissionDialog().show(getActivity(), availability.getReason(), dialogHost);
                break;
            }
            case R.id.power_save_item:
                powerSaveItem.toggle();
                getViewModel().applyConfiguration(accessory, ConfigurationEntry.powerSave(powerSaveItem.isChecked()));
                break;
            case R.id.recording:
            {
                // Accessories that neither support privacy mode nor are comets get the enable
                // dialog instead of a toggle. Otherwise a checked switch means recording, so
                // privacy mode is its inverse. For example, a checked switch is cleared and
                // privacyMode(true) is sent, and the analytics value (true) is the new privacy
                // state.
                if (!getPresenter().isPrivacyModeSupported(accessory) && !accessory.isComet())
                {
                    showPrivacyModeDialog();
                    break;
                }

                Analytics2.trackActionWithProperty("circle.action.camera.setting.privacymode.changed",
                        "circle.property.camera.privacymode",
                        !recordingItem.isChecked());

                recordingItem.toggle();

                ConfigurationEntry entry = ConfigurationEntry.privacyMode(!recordingItem.isChecked());
                getViewModel().applyConfiguration(accessory, entry);
                break;
            }
            case R.id.remove_camera_item:
            {
                // The remove dialog has three buttons. Positive starts the removal with a progress
                // dialog, negative only closes it, and neutral starts the manual reset flow. The
                // device name appears in the title.
                removeCameraDialog = DialogUtils.showDialogWithNeutralButton(getActivity(),
                        getString(R.string.live_remove_camera_title, accessory.configuration.getDeviceName()),
                        getString(R.string.live_remove_camera_message),
                        getString(R.string.live_remove_camera_button),
                        getString(R.string.live_remove_camera_cancel_button),
                        getString(R.string.live_remove_camera_manual_button),
                        (dialog, which) -> onRemoveCameraConfirmed(accessory, dialog, which),
                        (dialog, which) -> dismissDialog(dialog, which),
                        (dialog, which) -> onManualResetConfirmed(dialog, which));
                DialogUtils.showDialogSafely(removeCameraDialog, dialogHost);
                break;
            }
            case R.id.rotate_item:
                rotateItem.toggle();
                getViewModel().applyConfiguration(accessory, ConfigurationEntry.rotation(rotateItem.isChecked()));
                break;
            case R.id.speaker_item:
            {
                speakerItem.toggle();
                ConfigurationEntry entry = ConfigurationEntry.speaker(speakerItem.isChecked());
                getViewModel().applyConfiguration(accessory, entry);
                break;
            }
            // Changing the timezone or wifi is not sent as a setting. Both go through the manual
            // reset flow with their own reset type.
            case R.id.timezone_item:
                startManualReset(ResetType.CHANGE_TIMEZONE);
                break;
            case R.id.wifi_item:
                startManualReset(ResetType.CHANGE_WIFI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The lambdas are created once per fragment instance, before onActivityCreated attaches
        // them.
        actionResultObserver = result -> onConfigurationChanged(result);
        notificationsObserver = result -> onNotificationsConfigChanged(result);
        accessoriesObserver = result -> onAccessoriesLoaded(result);
    }

    @Override
    public void onDestroyView()
    {
        // Every tracked dialog is dismissed so none stays attached to a window after the view is
        // gone.
        if (resolutionWarningDialog != null)
            resolutionWarningDialog.dismiss();

        if (resolutionDialog != null)
            resolutionDialog.dismiss();

        if (microphoneDialog != null)
            microphoneDialog.dismiss();

        if (cameraNameDialog != null)
            cameraNameDialog.dismiss();

        if (removeCameraDialog != null)
            removeCameraDialog.dismiss();

        if (maxRecordingDialog != null)
            maxRecordingDialog.dismiss();

        // Releases the permission prompt and dismisses the power-off confirmation with the view.
        permissionHelper.release();
        dialogHelper.dismiss();

        // References to the rows are cleared so the destroyed view hierarchy can be collected
        // while the fragment sits on the back stack.
        accessoryOnOffItem = null;
        recordingItem = null;
        notificationsItem = null;
        smartLocationItem = null;
        cameraMountItem = null;
        fovItem = null;
        cameraNameItem = null;
        microphoneLevelItem = null;
        resolutionItem = null;
        firmwareItem = null;
        rotateItem = null;
        powerSaveItem = null;
        ledItem = null;
        nightVisionItem = null;
        speakerItem = null;
        maxRecordingLengthItem = null;
        removeCameraItem = null;
        motionSensitivityItem = null;
        notificationsConfig = null;

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        // The cached result is dropped so a resumed screen never shows an old notifications state.
        // onResume requests a new one.
        notificationsConfig = null;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // These requests run asynchronously, and their results arrive through the observers. The
        // refreshAll below draws right away from what the view model already has.
        getViewModel().loadNotificationsConfig(getAccessoryId2());
        getViewModel().refreshConfiguration(getAccessory());
        getViewModel().updateLocalAccessory(getAccessory());

        Analytics2.trackState("More Camera Settings");

        refreshAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The rows are found through getView, which returns the view passed in now that super has
        // attached it.
        accessoryOnOffItem = (SwitchMenuItem) getView().findViewById(R.id.accessory_on_off);
        recordingItem = (SwitchMenuItem) getView().findViewById(R.id.recording);
        notificationsItem = (MenuItem) getView().findViewById(R.id.notifications_status);
        smartLocationItem = (MenuItem) getView().findViewById(R.id.menu_smart_location);
        smartLocationDivider = getView().findViewById(R.id.view_smart_location_divider);
        cameraMountItem = (MenuItem) getView().findViewById(R.id.camera_mount_item);

        accessoryOnOffItem.setOnClickListener(this);
        recordingItem.setOnClickListener(this);
        notificationsItem.setOnClickListener(this);
        cameraMountItem.setOnClickListener(this);
        smartLocationItem.setOnClickListener(this);

        maxRecordingLengthItem = (MenuItem) getView().findViewById(R.id.max_recording_length_item);
        // The row shows the default length until the first redraw replaces it.
        maxRecordingLengthItem.setDescription(maxRecordingLength.labelResId);
        maxRecordingLengthItem.setOnClickListener(this);

        cameraNameItem = (GestureRecognMenuItem) getView().findViewById(R.id.camera_name_item);
        cameraNameItem.setOnClickListener(new MicrophoneClickListener());
        cameraNameItem.setOnClickListener(this);
        // Gestures on the name row go to the presenter, separately from plain clicks.
        cameraNameItem.setOnGestureListener(() -> onCameraNameGesture());

        fovItem = (MenuItem) getView().findViewById(R.id.fov_item);
        fovItem.setOnClickListener(this);

        microphoneLevelItem = (MenuItem) getView().findViewById(R.id.microphone_level);
        // Microphone and resolution clicks go to inner listeners that hold the dialog selection,
        // not to onClick.
        microphoneLevelItem.setOnClickListener(new MicrophoneClickListener());

        resolutionItem = (MenuItem) getView().findViewById(R.id.resolution_item);
        resolutionItem.setOnClickListener(new ResolutionClickListener());

        firmwareItem = (GestureRecognMenuItem) getView().findViewById(R.id.firmware_item);
        firmwareItem.setOnClickListener(this);
        firmwareItem.setOnGestureListener(() -> onFirmwareGesture());

        rotateItem = (SwitchMenuItem) getView().findViewById(R.id.rotate_item);
        rotateItem.setOnClickListener(this);

        powerSaveItem = (SwitchMenuItem) getView().findViewById(R.id.power_save_item);
        powerSaveItem.setOnClickListener(this);

        ledItem = (SwitchMenuItem) getView().findViewById(R.id.led_item);
        ledItem.setOnClickListener(this);

        nightVisionItem = (MenuItem) getView().findViewById(R.id.night_vision_item);
        nightVisionItem.setOnClickListener(this);

        speakerItem = (SwitchMenuItem) getView().findViewById(R.id.speaker_item);
        speakerItem.setOnClickListener(this);

        removeCameraItem = (MenuItem) getView().findViewById(R.id.remove_camera_item);
        removeCameraItem.setOnClickListener(this);

        wifiItem = (MenuItem) getView().findViewById(R.id.wifi_item);
        wifiItem.setOnClickListener(this);

        timezoneItem = (MenuItem) getView().findViewById(R.id.timezone_item);
        timezoneItem.setOnClickListener(this);

        motionSensitivityItem = (MenuItem) getView().findViewById(R.id.motion_sensitivity_item);
        motionSensitivityItem.setOnClickListener(this);
    }

    public void setMaxRecordingState(boolean disabled, boolean spinnerEnabled)
    {
        maxRecordingLengthItem.setItemState(disabled, spinnerEnabled);
        maxRecordingLengthItem.setSpinnerEnabled(spinnerEnabled);
    }

    /**
     * Same guard as the other visibility setters. Here the whole max recording layout is hidden
     * instead of a row and a divider.
     */
    public void setMaxRecordingVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (this.isAdded())
            this.getView().findViewById(R.id.max_recording_length_layout).setVisibility(mode);
    }

    public void setMicrophoneState(boolean disabled, boolean spinnerEnabled)
    {
        microphoneLevelItem.setItemState(disabled, spinnerEnabled);
        microphoneLevelItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setMotionSensitivity(int sensitivity)
    {
        // The formatter turns the raw PIR sensitivity number into the row's label text.
        MotionSensitivityFormatter formatter = new MotionSensitivityFormatter();
        motionSensitivityItem.setDescription(formatter.format(getResources(), sensitivity));
    }

    public void setMotionSensitivityState(boolean disabled, boolean spinnerEnabled)
    {
        motionSensitivityItem.setDisabled(disabled);
        motionSensitivityItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setMotionTestVisible(boolean isVisible)
    {
        int mode = isVisible ? View.VISIBLE : View.GONE;

        if (!this.isAdded())
            return;

        this.motionSensitivityItem.setVisibility(mode);
        this.getView().findViewById(R.id.motion_test_mode_divider).setVisibility(mode);
    }

    public void setNightVisionState(boolean disabled, boolean spinnerEnabled)
    {
        nightVisionItem.setDisabled(disabled);
        nightVisionItem.setSpinnerEnabled(spinnerEnabled);
    }

    public void setPowerSaveState(boolean disabled, boolean spinnerEnabled)
    {
        powerSaveItem.setItemState(disabled, spinnerEnabled);
        powerSaveItem.setSpinnerEnabled(spinnerEnabled);
    }

    private void applyAccessory(Accessory accessory)
    {
        // Tells the presenter that a redraw from this accessory is complete.
        getPresenter().onAccessoryRefreshed(accessory);
    }

    private static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * Returning true marks the keyboard action as handled, so a blank name cannot be submitted
     * from the keyboard.
     */
    private static boolean isCameraNameEmpty(TextView textView, int actionId, KeyEvent event)
    {
        return textView.getText().toString().trim().isEmpty();
    }

    private static void noOp(DialogInterface dialog, int which)
    {
    }

    private void onCameraNameGesture()
    {
        presenter2.onCameraNameItemGesture(getAccessory());
    }

    private void onFirmwareGesture()
    {
        presenter2.onFirmwareItemGesture(getAccessory());
    }

    private void onPrivacyConfirmed(DialogInterface dialog, int which)
    {
        getPresenter().enablePrivacyMode(getAccessory());
    }

    public static String getClassName()
    {
        // Also used as the back-stack tag through getFragmentTag.
        return AccessorySettingsFragment.class.getCanonicalName();
    }

    private void setSwitchChecked(SwitchMenuItem item, boolean checked)
    {
        item.setChecked(checked);
    }

    @Override
    protected AccessorySettingsPresenter getPresenter()
    {
        // Overrides the base class accessor, so shared code there also reaches presenter2.
        return presenter2;
    }

    public void setPowerSave(boolean enabled)
    {
        setSwitchChecked(powerSaveItem, enabled);
    }

    /**
     * A checked recording switch means privacy mode is off. updateAccessoryUi passes the inverse
     * of the privacy flag.
     */
    public void setRecording(boolean enabled)
    {
        recordingItem.setChecked(enabled);
    }

    public void setRemoveCameraDisabled(boolean disabled)
    {
        removeCameraItem.setDisabled(disabled);
    }

    public void setResolution(Resolution newResolution)
    {
        // Values from redraws never show the spinner. The resolution dialog calls updateResolution
        // with true instead.
        updateResolution(newResolution, false);
    }

    public void setSpeaker(boolean enabled)
    {
        setSwitchChecked(speakerItem, enabled);
    }

    public void setTimezoneDisabled(boolean disabled)
    {
        timezoneItem.setDisabled(disabled);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_accessory_settings;
    }

    public void setWifiDisabled(boolean disabled)
    {
        wifiItem.setDisabled(disabled);
    }

    public void setMountDescription(String description)
    {
        this.cameraMountItem.setDescription(description);
    }

    public void setAccessoryOn(boolean on)
    {
        accessoryOnOffItem.setChecked(on);
    }

    public void setNightVision(String firmwareVersion, boolean nightVisionEnabled, boolean irLedsEnabled)
    {
        nightVisionItem.setDescription(new NightVisionFormatter().format(getResources(), firmwareVersion, nightVisionEnabled, irLedsEnabled));
    }

    @Override
    public int getTitleId()
    {
        return R.string.settings_camera_settings;
    }

    public void setFirmwareDisabled(boolean disabled)
    {
        firmwareItem.setDisabled(disabled);
    }

    public void applyConfiguration(Accessory accessory, ConfigurationEntry entry)
    {
        getViewModel().applyConfiguration(accessory, entry);
    }

    public void setTimezone(String timezone)
    {
        timezoneItem.setDescription(timezone);
    }

    public void setFieldOfView(FieldOfView fieldOfView)
    {
        // The enum supplies its own label resource.
        fovItem.setDescription(fieldOfView.getDescriptionResId());
    }

    public void setWifiName(String ssid)
    {
        wifiItem.setDescription(ssid);
    }

    public void setLed(boolean enabled)
    {
        setSwitchChecked(ledItem, enabled);
    }

    /**
     * Keeps maxRecordingLength in step with the configuration, so the next dialog preselects the
     * stored value.
     */
    public void setMaxRecordingLength(MaxRecordingLength length)
    {
        setMaxRecording(length, false);
    }

    public void setMicrophoneLevel(MicrophoneLevel level)
    {
        // Also updates microphoneLevel, so the microphone dialog's no-change check compares with
        // the value from the configuration.
        updateMicrophoneLevel(level, false);
    }

    public void setNotificationsDescription(boolean enabled)
    {
        notificationsItem.setDescription(enabled ? R.string.settings_camera_details_on
                : R.string.settings_camera_details_off);
    }

    public Accessory getAccessory()
    {
        // Looks the accessory up again on every call, so callers always get the view model's
        // latest copy. The result may be null, which onClick checks.
        return getViewModel().getAccessory(getAccessoryId2());
    }

    /**
     * Resolution picker. When 360 is not supported, the list starts at 720, so list positions are
     * shifted by one from enum ordinals. selectedIndex always holds an enum ordinal, and 1080
     * needs an extra confirmation before it is sent.
     */
    private class ResolutionClickListener implements View.OnClickListener
    {
        private String[] items;
        private int selectedIndex;
        boolean supports360;

        /**
         * This is the accept button of the 1080 warning. It sends the change and marks the screen
         * as being at 1080.
         */
        private void onHighResolutionAccepted(Resolution selected, DialogInterface dialog, int which)
        {
            if (!isResumed())
                return;

            applyResolution(selected);
            resolution = Resolution.RES_1080;
        }

        /**
         * Resets the pending choice to the shown value so the next confirm does not send it.
         */
        private void onCancel(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            selectedIndex = resolution.ordinal();
        }

        private void onItemSelected(DialogInterface dialog, int which)
        {
            // The list skips RES_360 when it is not supported, so shift back to the enum ordinal
            selectedIndex = !supports360 ? which + 1 : which;
        }

        /**
         * Confirming the shown value does nothing. For example, moving from 720 to 360 stores
         * RES_360 and applies it at once. Choosing 1080 leaves the stored value unchanged until
         * the warning is accepted, so cancelling the warning keeps the old resolution.
         */
        private void onConfirm(DialogInterface dialog, int which)
        {
            dialog.dismiss();

            if (selectedIndex == resolution.ordinal())
                return;

            if (selectedIndex == Resolution.RES_1080.ordinal())
            {
                requestResolution(Resolution.RES_1080);
            }
            else
            {
                resolution = Resolution.values()[selectedIndex];
                requestResolution(resolution);
            }
        }

        /**
         * Anything below 1080 is applied directly. 1080 opens the warning dialog, whose buttons
         * call onHighResolutionAccepted or onWarningCancelled.
         */
        private void requestResolution(Resolution selected)
        {
            if (!isResumed())
                return;

            if (!Resolution.RES_1080.equals(selected))
            {
                applyResolution(selected);
                return;
            }

            resolutionWarningDialog = DialogUtils.showDialogResWithListeners(getActivity(),
                    R.string.live_resolution_change_1080_warning_title,
                    R.string.live_resolution_change_1080_warning_text,
                    R.string.live_resolution_change_1080_warning_accept_button,
                    R.string.live_resolution_change_1080_warning_cancel_button,
                    (dialog, which) -> onHighResolutionAccepted(selected, dialog, which),
                    (dialog, which) -> onWarningCancelled(dialog, which));
            DialogUtils.showDialogSafely(resolutionWarningDialog, dialogHost);
        }

        private void applyResolution(Resolution selected)
        {
            // The analytics property records the enum ordinal, not the list position.
            Analytics2.trackActionWithProperty("circle.action.camera.setting.resolution.changed",
                    "circle.property.camera.resolution", selectedIndex);

            updateResolution(selected, true);

            // The environment maps the UI value to the accessory's own resolution value before it
            // is sent.
            ConfigurationEntry entry = ConfigurationEntry.videoResolution(
                    getViewModel().getEnvironment(getAccessory()).getVideoResolution(selected));
            getViewModel().applyConfiguration(getAccessory(), entry);
        }

        void buildItems()
        {
            // Supported resolutions are checked on every click, so the list follows the current
            // accessory.
            supports360 = presenter2.supportsResolution(getAccessory(), Resolution.RES_360);
            int offset = !supports360 ? 1 : 0;

            // For example, without 360 the offset is 1, so there are 2 items, the 720 and 1080
            // labels, taken from ordinals 1 and 2.
            items = new String[Resolution.values().length - offset];
            for (int i = 0; i < items.length; i++)
                items[i] = getString(Resolution.values()[i + offset].getLabelResId());
        }

        @Override
        public void onClick(View view)
        {
            // If the resolution cannot be changed, a dialog offers a firmware update instead. Its
            // positive button asks the presenter to run the update.
            if (presenter2.canChangeResolution(getAccessory()))
            {
                buildItems();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                builder.setTitle(R.string.settings_accessory_resolution_label);
                builder.setNegativeButton(getString(R.string.settings_accessory_dialog_cancel).toUpperCase(),
                        (dialog, which) -> onCancel(dialog, which));

                int ordinal = resolution.ordinal();
                // Maps the ordinal to a list position. For example, RES_720 without 360 support
                // checks item 0. With RES_360 stored but unsupported the result is -1, and
                // AlertDialog then preselects no item.
                int checkedItem = !supports360 ? ordinal - 1 : ordinal;
                builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> onItemSelected(dialog, which));
                builder.setPositiveButton(getString(R.string.settings_accessory_dialog_ok).toUpperCase(),
                        (dialog, which) -> onConfirm(dialog, which));

                // The pending choice starts at the shown value, so pressing OK without tapping an
                // item sends nothing.
                selectedIndex = resolution.ordinal();
                resolutionDialog = DialogUtils.createStyledDialog(builder, getContext());
            }
            else
            {
                resolutionDialog = DialogUtils.showDialogResWithTitle(getActivity(),
                        R.string.live_resolution_change_1080_warning_title,
                        R.string.live_resolution_change_1080_fw_warning_text,
                        R.string.live_resolution_change_1080_fw_warning_now,
                        R.string.live_resolution_change_1080_fw_warning_later,
                        (dialog, which) -> onUpdateFirmwareNow(dialog, which));
            }

            DialogUtils.showDialogSafely(resolutionDialog, dialogHost);
        }

        private void onWarningCancelled(DialogInterface dialog, int which)
        {
            selectedIndex = resolution.ordinal();
        }

        private void onUpdateFirmwareNow(DialogInterface dialog, int which)
        {
            presenter2.updateFirmware(getAccessory());
        }
    }

    /**
     * The declaration order is used as an index: dialogs map ordinals to list positions, and
     * buildItems skips only the first entry.
     */
    public enum Resolution
    {
        RES_360(360, R.string.settings_accessory_resolution_level_360),
        RES_720(720, R.string.settings_accessory_resolution_level_720),
        RES_1080(1080, R.string.settings_accessory_resolution_level_1080);

        int height;
        int labelResId;

        Resolution(int height, int labelResId)
        {
            this.height = height;
            this.labelResId = labelResId;
        }

        int getLabelResId()
        {
            return labelResId;
        }
    }

    /**
     * Microphone picker. The labels are resolved once when the listener is created in
     * onViewCreated, so it needs an attached fragment. List positions equal MicrophoneLevel
     * ordinals.
     */
    private class MicrophoneClickListener implements View.OnClickListener
    {
        private int selectedIndex;
        private String[] items = new String[MicrophoneLevel.values().length];

        MicrophoneClickListener()
        {
            for (int i = 0; i < items.length; i++)
                items[i] = getString(MicrophoneLevel.values()[i].getLabelResId());
        }

        private void onItemSelected(DialogInterface dialog, int which)
        {
            if (!isResumed())
                return;

            selectedIndex = which;
        }

        private void onConfirm(DialogInterface dialog, int which)
        {
            if (!isResumed())
                return;

            dialog.dismiss();

            // Confirming the shown level only closes the dialog.
            if (microphoneLevel.ordinal() == selectedIndex)
                return;

            // For example, going from OFF to MID shows MID with the spinner and sends
            // microphoneState(true, the environment's gain for MID). OFF sends false with its own
            // gain.
            MicrophoneLevel level = MicrophoneLevel.values()[selectedIndex];
            updateMicrophoneLevel(level, true);

            Accessory accessory = getAccessory();
            ConfigurationEntry entry = ConfigurationEntry.microphoneState(level != MicrophoneLevel.OFF,
                    getViewModel().getEnvironment(accessory).getMicGain(level));
            getViewModel().applyConfiguration(accessory, entry);
        }

        @Override
        public void onClick(View view)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            builder.setTitle(R.string.settings_accessory_microphone_label);
            builder.setNegativeButton(getString(R.string.settings_accessory_dialog_cancel).toUpperCase(),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (!isResumed())
                                return;

                            dialog.dismiss();
                            selectedIndex = microphoneLevel.ordinal();
                        }
                    });
            builder.setSingleChoiceItems(items, microphoneLevel.ordinal(), (dialog, which) -> onItemSelected(dialog, which));
            builder.setPositiveButton(getString(R.string.settings_accessory_dialog_ok).toUpperCase(),
                    (dialog, which) -> onConfirm(dialog, which));

            // The pending choice starts at the shown level before the dialog opens.
            selectedIndex = microphoneLevel.ordinal();
            microphoneDialog = DialogUtils.createStyledDialog(builder, getContext());
            DialogUtils.showDialogSafely(microphoneDialog, dialogHost);
        }
    }

    /**
     * Declaration order is the order of the dialog list and of the indices the listener stores.
     */
    public enum MicrophoneLevel
    {
        OFF(R.string.settings_accessory_microphone_level_off),
        MID(R.string.settings_accessory_microphone_level_mid),
        HIGH(R.string.settings_accessory_microphone_level_high);

        int labelResId;

        MicrophoneLevel(int labelResId)
        {
            this.labelResId = labelResId;
        }

        int getLabelResId()
        {
            return labelResId;
        }
    }

    /**
     * Ordinals equal the dialog positions. recordingSeconds is the value sent in maxClipLength.
     */
    public enum MaxRecordingLength
    {
        VALUE_10(R.string.settings_max_recording_length_item_10, 10),
        VALUE_30(R.string.settings_max_recording_length_item_30, 30),
        VALUE_60(R.string.settings_max_recording_length_item_60, 60);

        public int labelResId;
        public int recordingSeconds;

        MaxRecordingLength(int labelResId, int recordingSeconds)
        {
            this.labelResId = labelResId;
            this.recordingSeconds = recordingSeconds;
        }

        /**
         * A null or unmatched value, such as 45, falls back to VALUE_10 instead of failing.
         */
        public static MaxRecordingLength fromSeconds(Integer seconds)
        {
            if (seconds != null)
            {
                for (MaxRecordingLength length : values())
                {
                    if (length.recordingSeconds == seconds.intValue())
                        return length;
                }
            }

            return VALUE_10;
        }

        /**
         * Labels come in declaration order, so position i matches values()[i].
         */
        static String[] getLabels(Resources resources)
        {
            MaxRecordingLength[] lengths = values();
            String[] labels = new String[lengths.length];

            for (int i = 0; i < lengths.length; i++)
                labels[i] = resources.getString(lengths[i].labelResId);

            return labels;
        }
    }

    // The names AccessorySettingsPresenter calls these by.

    public void setFieldOfViewState(boolean disabled, boolean spinnerEnabled)
    {
        // Forwards to setFovState, which disables the FOV row directly and does not call
        // setItemState.
        setFovState(disabled, spinnerEnabled);
    }

    public void setCameraName(String cameraName)
    {
        // Forwards to withCameraName, so this call also tolerates a destroyed view.
        withCameraName(cameraName);
    }

    public void showTimezoneDialog(String productType)
    {
        // Opens the firmware list dialog for the given product type. A selection then goes through
        // pickerListener.
        showFirmwareList(productType);
    }

    public void showWifiDialog(String accessoryId, String title, String message)
    {
        // Opens the manual recording dialog with the given texts.
        showManualRecordingDialog(accessoryId, title, message);
    }

    public void updateAccessorySetting(Accessory accessory, ConfigurationEntry entry)
    {
        // Sends the entry through the view model like the rows do, without changing any row here.
        applyConfiguration(accessory, entry);
    }

    /**
     * The tag the settings list adds this screen under; same as getClassName.
     */
    public static String getFragmentTag() {
        return getClassName();
    }
}
