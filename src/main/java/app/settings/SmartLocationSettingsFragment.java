/*
 * Builds the smart location settings screen for one accessory: a tracking opt-in switch for this
 * phone, a home location item, a device name item, and notification, camera stream and privacy
 * automation switches. onActivityCreated subscribes seven view model LiveData streams. Each
 * callback stores its latest result in a field and calls showAllContent, which reveals the content
 * only once isDataReady holds, then rebuilds switch states from the loaded rules and device
 * location statuses. loadContent starts the loads, deferring them through a DeviceService listener
 * while a sync runs. Enabling tracking runs a permission check, then a location settings check,
 * possibly a resolution whose outcome returns through a LiveData and is routed by pending flags.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.accessory.settings.GeofenceStatusController;
import app.accessory.settings.SettingsLauncher;
import app.base.BaseScreenFragment;
import app.compat.ContextColors;
import app.di.ActivityListener;
import app.input.MaxBytesWatcher;
import app.input.TextColorWatcher;
import logging.Logger2;
import app.rules.RulesFragments;
import app.util.DeviceInfo;
import app.util.DialogUtils;
import app.util.ErrorMessageResolver;
import app.util.LocationPermissionHelper;
import app.util.LocationSettingsChecker;
import app.viewmodel.AccessorySettingsViewModel;

import account.sync.DeviceService;

import accessory.config.LocationAutomationChecker;

import com.google.android.gms.common.api.ResolvableApiException;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.AccessoryLocationResult;
import com.garnelix.circle.data.core.vo.DeviceLocationResult;
import com.garnelix.circle.data.core.vo.GlobalLocationRules;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.LocationAutomationResult;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.core.vo.PutRulesResult;
import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.core.vo.ResultState;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.presentation.activity.PermissionActivity;
import com.garnelix.circle.presentation.widget.settings.ButtonSwitchMenuItem;
import com.garnelix.circle.presentation.widget.settings.MenuItem;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

import settingstext.SmartLocationText;

import ui.error.ErrorNavigator;

import java.util.List;

/**
 * Row clicks from every settings item arrive in onClick and are dispatched by view id. The
 * secondary buttons of the notification and camera switches have their own listeners.
 */
public class SmartLocationSettingsFragment extends AccessoryArgsFragment<AccessorySettingsViewModel> implements View.OnClickListener, ActivityListener, TitledFragment {

    private TextView autoNotificationsText;
    private MenuItem homeLocationItem;
    private MenuItem deviceNameItem;
    private ButtonSwitchMenuItem autoCameraSwitch;
    private ButtonSwitchMenuItem autoPrivacySwitch;
    private SwitchMenuItem trackingSwitch;
    private ButtonSwitchMenuItem notificationAutomationSwitch;
    private TextView cameraAutomationText;
    /**
     * Not set in this class. Its isBusy flag is ORed into the disabled state of the tracking, home
     * location, device name and automation controls, so all of them lock while it works.
     */
    GeofenceStatusController automationController;
    private View contentContainer;

    // set while a location settings resolution is running, so the flow continues once it is resolved
    private boolean pendingTrackEnable;
    /**
     * Set by onResolutionNeeded in the tracking enable flow, while pendingTrackEnable is set by
     * onPermissionResolution in the home location flow. onLocationSettingsResolved checks each
     * flag on its own and clears it.
     */
    private boolean pendingEnable;

    /**
     * Taken from getAccessoryId in onActivityCreated and passed to every load and rule update.
     */
    private String currentAccessoryId;
    /**
     * Id the view model reports for this phone; reread by loadSelectedAccessory on each reset or
     * opt-in change.
     */
    private String selectedAccessoryId;

    /**
     * Not set in this class. loadContent asks it whether a sync is running and registers
     * retryCallback while one is.
     */
    DeviceService flowHandler;

    private LocationPermissionHelper locationPermissionLauncher;
    /**
     * Last value sent by setTrackingEnabled; picks the message shown when that opt-in update
     * fails.
     */
    private boolean trackingEnabled;

    /**
     * Latest result of each load. Null means not received yet or cleared by clearResults, and
     * isDataReady treats null differently per field.
     */
    private LocationAutomationResult automationResult;
    private PutRulesResult putRulesResult;
    private DeviceLocationResult deviceLocationResult;
    private LiveDataResult<AccessoryLocation> accessoryLocationResult;
    private LiveDataResult<List<RegisteredDevice>> registeredDevicesResult;
    private NotificationsConfigResult notificationsConfigResult;

    /**
     * Each observer is created once in onCreate, so the same instance is registered in
     * onActivityCreated.
     */
    private NonNullObserver<DeviceLocationResult> deviceLocationObserver;
    private NonNullObserver<AccessoryLocationResult> accessoryLocationObserver;
    private NonNullObserver<LocationAutomationResult> automationObserver;
    private NonNullObserver<LiveDataResult<Boolean>> liveDataObserver;
    private NonNullObserver<RegisteredDevicesResult> registeredDevicesObserver;
    private NonNullObserver<NotificationsConfigResult> notificationsObserver;

    private Observer<PutRulesResult> putRulesObserver;

    /**
     * Last dialog opened by showErrorDialog. It is passed back to showErrorDialog as a guard, so
     * no second error opens on top of one that is showing.
     */
    private AlertDialog errorDialog;

    private SmartLocationText messageResolver = new SmartLocationText();
    private NotificationsPendingState notificationRulesHandler = new NotificationsPendingState();
    private LocationSettingsChecker deviceSettingsHelper = new LocationSettingsChecker();
    private SettingsDialogHelper dialogHelper = new SettingsDialogHelper();

    private AlertDialog popupDialog;

    /**
     * Runs the three loads once the running sync finishes. It is removed in onDestroyView.
     */
    private final DeviceService.Listener retryCallback = () -> commitAccessoryState();

    /**
     * Phone brand from DeviceInfo, inserted into titles and error messages. onRenameConfirm
     * declares a local of the same name that holds a different value.
     */
    private String defaultDeviceName;

    LocationAutomationChecker automationStatusChecker;

    private AlertDialog nameDialog;

    /**
     * Both are copied from automationResult in showAllContent. Until then they are null, and the
     * rule actions return early.
     */
    private LocationAutomationRules deviceRules;
    private GlobalLocationRules globalRules;

    public int getLayoutResId() {
        return R.layout.fragment_smart_location_settings;
    }

    /**
     * Observers are bound here so they already exist when onActivityCreated registers them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultDeviceName = new DeviceInfo().getBrand();

        deviceLocationObserver = this::onDeviceLocationChanged;
        accessoryLocationObserver = this::onAccessoryLocationUpdate;
        automationObserver = this::onAutomationResultChanged;
        putRulesObserver = this::onPutRulesResult;
        registeredDevicesObserver = this::onRegisteredDevicesResult;
        liveDataObserver = this::onLocationSettingsResolved;
        notificationsObserver = this::onNotificationsConfigChanged;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container starts hidden and is shown only by showAllContent once every required
        // result has arrived.
        contentContainer = getView().findViewById(R.id.ll_notification_details_controls);

        cameraAutomationText = getView().findViewById(R.id.tv_camera_automation);

        trackingSwitch = getView().findViewById(R.id.sv_menu_location_tracking);
        homeLocationItem = getView().findViewById(R.id.sv_menu_home_location);
        notificationAutomationSwitch = getView().findViewById(R.id.sv_menu_notification_automation);
        autoCameraSwitch = getView().findViewById(R.id.sv_menu_auto_camera);
        autoPrivacySwitch = getView().findViewById(R.id.sv_menu_auto_privacy);
        deviceNameItem = getView().findViewById(R.id.device_name_item);

        TextView trackingTitle = getView().findViewById(R.id.tracking_section_title);
        trackingTitle.setText(getString(messageResolver.trackingTitle(), defaultDeviceName));
        autoNotificationsText = getView().findViewById(R.id.auto_notifications_section_name);

        updateAutoNotificationsText();
        hideAllContent();

        // getDeviceName reads the accessory's configuration from the view model, so the accessory
        // must already be known there when the view is created.
        cameraAutomationText.setText(getContext().getResources().getString(R.string.settings_smart_location_autorecording_on_off_line_1, getDeviceName()));
        homeLocationItem.setName(getContext().getResources().getString(R.string.settings_smart_location_tracking_btn_txt, getDeviceName()));

        notificationAutomationSwitch.setButtonName(getNotificationsButtonLabel());
        autoCameraSwitch.setButtonName(getCameraButtonLabel());
        autoPrivacySwitch.setButtonName(getRecordingButtonLabel());

        // The secondary buttons open the rules editors directly. The privacy switch gets only a
        // row click.
        notificationAutomationSwitch.setOnButtonClickListener(this::onNotificationsButtonClick);
        autoCameraSwitch.setOnButtonClickListener(this::onAutoCameraClick);

        trackingSwitch.setOnClickListener(this);
        homeLocationItem.setOnClickListener(this);
        notificationAutomationSwitch.setOnClickListener(this);
        autoCameraSwitch.setOnClickListener(this);
        autoPrivacySwitch.setOnClickListener(this);
        deviceNameItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sv_menu_location_tracking:
                onLocationTrackingClick();
                break;

            case R.id.sv_menu_home_location:
                Logger2.tag(getClass().getSimpleName()).info("onClick sv_menu_home_location");

                // Home location flow: the error check and permission request run in
                // requestAccessoryLocation, and refreshToggles recomputes the disabled states from
                // the controller's busy flag.
                homeLocationItem.setDisabled(true);
                refreshToggles();
                requestAccessoryLocation();
                break;

            case R.id.sv_menu_notification_automation:
                Logger2.tag(getClass().getSimpleName()).info("onClick sv_menu_notification_automation %s ", notificationAutomationSwitch.isChecked());

                // Returns true when the rules are not loaded yet or when the notifications enable
                // dialog was shown. In both cases the switch is left as it was.
                if (handleNotificationsRules(true)) {
                    return;
                }

                // The switch is flipped first because updateDeviceRules reads the new checked
                // state.
                notificationAutomationSwitch.toggle();
                updateDeviceRules();
                break;

            case R.id.sv_menu_auto_camera:
                Logger2.tag(getClass().getSimpleName()).info("onClick sv_menu_auto_camera %s ", autoCameraSwitch.isChecked());
                // Same order as above: toggleAutoCamera reads the flipped state.
                autoCameraSwitch.toggle();
                toggleAutoCamera();
                break;

            case R.id.sv_menu_auto_privacy:
                Logger2.tag(getClass().getSimpleName()).info("onClick sv_menu_auto_privacy %s ", autoPrivacySwitch.isChecked());
                autoPrivacySwitch.toggle();
                updatePrivacyRules();
                break;

            case R.id.device_name_item:

                // The positive button gets no listener here. setupRenameDialog replaces it after
                // the dialog is shown, so a click runs onRenameConfirm instead of closing the
                // dialog at once.
                AlertDialog.Builder builder = DialogUtils.newResDialogBuilder(getContext(), R.string.settings_ok,
                        null);
                builder.setTitle(R.string.settings_smart_location_change_device_name_title);
                builder.setMessage(getString(messageResolver.smartLocationChangeMessage(), defaultDeviceName));
                builder.setCancelable(false);
                builder.setNegativeButton(getContext().getString(android.R.string.cancel).toUpperCase(),
                        createCancelListener());
                builder.setView(R.layout.layout_edit_camera_name_body);

                // Any earlier rename dialog is closed before the reference is replaced, so it does
                // not stay on screen unreferenced.
                if (nameDialog != null && nameDialog.isShowing()) {
                    nameDialog.dismiss();
                }

                nameDialog = builder.create();
                // Asks for the soft keyboard to show together with the dialog.
                nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                nameDialog.setOnShowListener(this::setupRenameDialog);

                DialogUtils.showDialogSafely(nameDialog, dialogTag);
                break;
        }
    }

    /**
     * A new helper is created for each request. The cast throws ClassCastException if the host
     * activity is not a PermissionActivity.
     */
    private void startLocationPermissionFlow() {

        locationPermissionLauncher = new LocationPermissionHelper();
        locationPermissionLauncher.checkPermissions(((PermissionActivity) getActivity()), this::onLocationPermissionResult);
    }

    /**
     * Labels are reread from the view model on each resume. It can hold new names or locations
     * after a rules screen was shown on top.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateHomeLocationName();
        updateDeviceName();

        refreshToggles();

        getViewModel().setStatusAccessory(getAccessory());
    }

    /**
     * Skips reloading while any request is still outstanding, to avoid duplicate loads. After
     * onStop cleared every result, isAnyLoading is false and a full reload runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!isAnyLoading()) {
            hideAllContent();
            loadContent();
        }
    }

    /**
     * Clearing the results makes isDataReady wait for fresh ones after the next onStart.
     */
    @Override
    public void onStop() {
        getViewModel().hideSettingsSpinner();
        clearResults();
        super.onStop();
    }

    /**
     * Closes any open error dialog and spinner, then leaves this screen by popping the back stack.
     */
    private void closeFlow() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        getViewModel().hideSettingsSpinner();
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Removing the sync listener stops it from starting loads for a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        if (nameDialog != null) {
            nameDialog.dismiss();
        }

        if (popupDialog != null) {
            popupDialog.dismiss();
        }

        flowHandler.removeListener(retryCallback);
        getAutomationController().clearRequests();
        super.onDestroyView();
    }

    /**
     * Both ids are set before the observers are registered, because the callbacks use them.
     * Observing with the fragment as owner stops delivery when it is destroyed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadSelectedAccessory();
        currentAccessoryId = getAccessoryId();

        getViewModel().getDevicesLocationsLiveData().observe(this, deviceLocationObserver);
        getViewModel().getAccessoryLocationLiveData().observe(this, accessoryLocationObserver);
        getViewModel().getLocationRules().observe(this, automationObserver);
        getViewModel().getLocationRulesUpdates().observe(this, putRulesObserver);
        getViewModel().getRegDevicesLiveData().observe(this, registeredDevicesObserver);
        getViewModel().getPrivacyStatusLiveData().observe(this, liveDataObserver);
        getViewModel().getNotificationsConfigResultLiveData().observe(this, notificationsObserver);
    }

    /**
     * When hasError reports false, a dialog with getFormattedError text is shown and the flow
     * stops. Otherwise the permission check continues into onTrackingPermissionResult, then
     * requestLocationPermission.
     */
    private void requestAccessoryLocation() {
        Logger2.tag(getClass().getSimpleName()).info("onUpdateAccessoryLocationRequired");

        ErrorMessageResolver result = new ErrorMessageResolver(getContext());
        result.refreshError();

        if (!result.hasError()) {

            String title = getString(R.string.settings_smart_location_error_popup_title);
            String message = result.getFormattedError(defaultDeviceName);

            new SettingsLauncher().showDialog(getActivity(), title, message, dialogTag);
            return;
        }

        locationPermissionLauncher = new LocationPermissionHelper();
        locationPermissionLauncher.checkPermissions((PermissionActivity) getActivity(), this::onTrackingPermissionResult);
    }

    /**
     * Shows the spinner, then loads at once or defers through retryCallback while DeviceService
     * syncs. The spinner is hidden by showAllContent, closeFlow, onStop or
     * checkNotificationsConfig.
     */
    private void loadContent() {
        getViewModel().showSettingsSpinner();

        if (!flowHandler.isSyncing()) {
            commitAccessoryState();
            return;
        }

        flowHandler.addListener(retryCallback);
    }

    /**
     * Rule updates and accessory location are optional: null counts as done. Device locations,
     * rules and registered devices must be present and successful. Example: right after
     * clearResults, isDevicesLocationsLoaded is false, so nothing shows. A FAILED device location
     * result also keeps this false.
     */
    private boolean isDataReady() {
        boolean isRulesUpdateLoaded = putRulesResult == null || putRulesResult.isSuccess() || putRulesResult.isFail();
        boolean isLocationLoaded = accessoryLocationResult == null || accessoryLocationResult.isSuccess() || accessoryLocationResult.isFail();
        boolean isDevicesLocationsLoaded = deviceLocationResult != null && deviceLocationResult.state == ResultState.COMPLETE;
        boolean isRulesLoaded = automationResult != null && automationResult.isSuccess();
        boolean isRegisteredDevicesLoaded = registeredDevicesResult != null && registeredDevicesResult.isSuccess();

        Logger2.tag(getClass().getSimpleName()).info("isDataReady\n"
                + "isLocationLoaded: " + isLocationLoaded + "\n"
                + "isDevicesLocationsLoaded: " + isDevicesLocationsLoaded + "\n"
                + "isRulesLoaded: " + isRulesLoaded + "\n"
                + "isRulesUpdateLoaded: " + isRulesUpdateLoaded + "\n"
                + "isRegisteredDevicesLoaded: " + isRegisteredDevicesLoaded + "\n");

        return isLocationLoaded
                && isDevicesLocationsLoaded
                && isRulesLoaded
                && isRulesUpdateLoaded
                && isRegisteredDevicesLoaded;
    }

    /**
     * Null results count as idle. A device location result in SENDING state, or any other state
     * except COMPLETE and FAILED, counts as loading.
     */
    private boolean isAnyLoading() {
        boolean isRulesUpdateLoading = putRulesResult != null && putRulesResult.isLoading();
        boolean isLocationLoading = accessoryLocationResult != null
                && !(accessoryLocationResult.isSuccess()
                || accessoryLocationResult.isFail());

        boolean isDevicesLocationLoading = deviceLocationResult != null
                && !(deviceLocationResult.state == ResultState.COMPLETE
                || deviceLocationResult.state == ResultState.FAILED);
        boolean isRulesLoading = automationResult != null && automationResult.isLoading();
        boolean isRegisteredDevicesLoading = registeredDevicesResult != null && registeredDevicesResult.isLoading();

        return isLocationLoading
                || isDevicesLocationLoading
                || isRulesLoading
                || isRulesUpdateLoading
                || isRegisteredDevicesLoading;
    }

    private void loadSelectedAccessory() {
        selectedAccessoryId = getViewModel().getThisDeviceId();
    }

    /**
     * Turning it on with no devices in the stream rules opens the rules editor instead of sending.
     * Example: switch now checked, rules null, isRulesSet false, so toggleStreamRules(false) runs
     * and nothing is saved here.
     */
    private void toggleAutoCamera() {

        if (globalRules == null) {
            return;
        }

        LocationAutomationRules rules = globalRules.getStreamRules();
        boolean checked = autoCameraSwitch.isChecked();

        boolean isRulesSet = rules != null && !rules.isDevicesEmpty();

        if (checked && !isRulesSet) {
            toggleStreamRules(isRulesSet);
            return;
        }

        getViewModel().showSettingsSpinner();
        getViewModel().setStreamAutoRules(currentAccessoryId, checked);
    }

    /**
     * Same logic as toggleAutoCamera, applied to the privacy rule and its switch.
     */
    private void updatePrivacyRules() {

        if (globalRules == null) {
            return;
        }

        LocationAutomationRules rules = globalRules.getPrivacyRule();
        boolean enabled = autoPrivacySwitch.isChecked();
        boolean isRulesSet = rules != null && !rules.isDevicesEmpty();

        if (enabled && !isRulesSet) {
            togglePrivacyRules(isRulesSet);
            return;
        }

        getViewModel().showSettingsSpinner();
        getViewModel().setPrivacyAutoRules(currentAccessoryId, enabled);
    }

    /**
     * notificationsConfigResult is kept, so a pending notifications check survives a reload.
     */
    private void clearResults() {
        automationResult = null;
        putRulesResult = null;
        deviceLocationResult = null;
        accessoryLocationResult = null;
        registeredDevicesResult = null;
    }

    private void updateDeviceName() {
        deviceNameItem.setDescription(getViewModel().getThisDeviceName());
    }

    private void updateAutoNotificationsText() {
        autoNotificationsText.setText(getString(R.string.settings_smart_location_autonotifications_line_1, getViewModel().getThisDeviceName()));
    }

    /**
     * Starts the three loads; each result returns through its observer.
     */
    private void commitAccessoryState() {
        getViewModel().loadDevicesLocations(currentAccessoryId);
        getViewModel().loadLocationRules(currentAccessoryId, selectedAccessoryId);
        getViewModel().loadRegisteredDevices();
    }

    /**
     * A failed opt-in update shows a message chosen by trackingEnabled, then still stores the
     * result so the switch returns to the server state. Any other failure shows a load error whose
     * OK closes the screen.
     */
    private void handleDeviceLocationError(DeviceLocationResult result) {

        DeviceLocationResult.ChangesType type = result.changesType;

        if (type == DeviceLocationResult.ChangesType.UPDATE_OPT_IN) {
            int titleRes = messageResolver.enableErrorMessage(trackingEnabled);
            handleError(result.error, titleRes, null);
            handleDeviceLocationResult(result);
        } else {
            handleError(result.error, R.string.settings_open_smart_location_error_msg, this::onDeviceLocationErrorDismissed);
        }
    }

    private void onDeviceLocationErrorDismissed(DialogInterface dialog, int which) {
        closeFlow();
    }

    private void onRegisteredDevicesErrorDismissed(DialogInterface dialog, int which) {
        closeFlow();
    }

    private void onLocationErrorDismissed(DialogInterface dialog, int which) {
        closeFlow();
    }

    /**
     * titleText is used as the dialog message; the title is fixed. An InvalidDeviceId error
     * reloads silently. Server, maintenance and update errors go to the global error screen and
     * close this one.
     */
    private void handleError(LogiError error, int titleText, DialogUtils.PositiveButtonListener listener) {
        if (error == null) {
            return;
        }

        if (LogiError.InvalidDeviceId == error) {
            resetContent();
            return;
        }

        if (LogiError.InternalServerError == error
                || LogiError.ClientUpdateRequired == error
                || LogiError.ServiceNotReachable == error
                || LogiError.ServiceOnMaintenance == error) {

            ErrorNavigator.showErrorFromFragment(this, error);
            closeFlow();

            return;
        }

        String title = getString(R.string.settings_open_smart_location_error_title);
        String message = getString(titleText);
        showErrorDialog(title, message, listener, errorDialog);
    }

    /**
     * Refreshes registered devices, rereads this phone's id and reloads everything with the
     * content hidden.
     */
    private void resetContent() {
        getViewModel().refreshRegisteredDevices();
        getViewModel().showSettingsSpinner();
        loadSelectedAccessory();
        hideAllContent();
        loadContent();
    }

    /**
     * Registered on the privacy status LiveData. A true value means the location settings are now
     * on. Results that are not successful leave both pending flags set.
     */
    private void onLocationSettingsResolved(LiveDataResult<Boolean> result) {
        Logger2.tag(getClass().getSimpleName()).info("resolved location settings, successfully %s, for enabling %s, for location %s",
                result.isSuccess(), pendingEnable, pendingTrackEnable);

        if (result.isSuccess() && pendingEnable) {
            pendingEnable = false;

            // The tracking flow continues on success. On refusal the switch returns to the stored
            // opt-in state before the error shows.
            if (result.get()) {
                continueTrackDeviceFlow();
            } else {
                updateTrackingToggle();
                showLocationDisabledError();
            }
        }

        if (result.isSuccess() && pendingTrackEnable) {
            pendingTrackEnable = false;

            if (result.get()) {
                getAutomationController().sendGeofenceStatus(getAccessoryId(), getDeviceName(), this);
            } else {
                showLocationDisabledError();
            }
        }
    }

    protected GeofenceStatusController getAutomationController() {
        return automationController;
    }

    /**
     * Passes the stored home location of the current accessory, which may be null, to the
     * controller.
     */
    public void continueTrackDeviceFlow() {
        Logger2.tag(getClass().getSimpleName()).info("continueTrackDeviceFlow");
        getAutomationController().handleLocationChange(getAccessoryId(), getDeviceName(), getViewModel().getAccessoryLocation(currentAccessoryId), this);
    }

    /**
     * Requires both the status's own opt-in and the view model's opt-in record for the current
     * accessory.
     */
    private boolean isLocationEnabled(final DeviceLocationStatus status) {
        return status != null && status.isLocationOptIn() && getViewModel().isDeviceLocationOptedIn(currentAccessoryId);
    }

    public PermissionActivity getMainActivity() {
        return (PermissionActivity) getActivity();
    }

    /**
     * Each of these setters also disables its control while the controller is busy, whatever the
     * argument.
     */
    public void setDeviceNameDisabled(boolean deviceNameDisabled) {
        deviceNameItem.setDisabled(deviceNameDisabled || getAutomationController().isBusy());
    }

    public void setHomeLocationDescription(String description) {
        homeLocationItem.setDescription(description);
    }

    public void setHomeLocationDisabled(boolean homeLocationDisabled) {
        homeLocationItem.setDisabled(homeLocationDisabled || getAutomationController().isBusy());
    }

    public void setTrackingDisabled(boolean trackingDisabled) {
        trackingSwitch.setDisabled(trackingDisabled || getAutomationController().isBusy());
    }

    private void refreshToggles() {
        boolean isBusy = getAutomationController().isBusy();

        setTrackingDisabled(isBusy);
        setHomeLocationDisabled(isBusy);
        invalidateAutomationState();
    }

    /**
     * The device name can be edited only while this phone's location is enabled.
     */
    private void updateLocationStatus(DeviceLocationStatus status) {
        boolean isLocationEnabled = isLocationEnabled(status);
        setTrackingChecked(isLocationEnabled);
        setDeviceNameDisabled(!isLocationEnabled);
    }

    /**
     * Checked only when some status has location opt-in and the stream automation is active.
     * Example: opt-in true and automation false gives an enabled but unchecked switch.
     */
    private void updateStreamToggle(GlobalLocationRules rules, List<DeviceLocationStatus> statuses) {
        boolean locationEnabled = automationStatusChecker.hasLocationOptIn(statuses);
        boolean isEnabled = automationStatusChecker.isAutomationActive(rules.getStreamRules(), statuses);

        setSwitchState(autoCameraSwitch, locationEnabled, locationEnabled && isEnabled);
    }

    private void updatePrivacyToggle(GlobalLocationRules rules, List<DeviceLocationStatus> statuses) {
        boolean locationEnabled = automationStatusChecker.hasLocationOptIn(statuses);
        boolean isEnabled = automationStatusChecker.isAutomationActive(rules.getPrivacyRule(), statuses);

        setSwitchState(autoPrivacySwitch, locationEnabled, locationEnabled && isEnabled);
    }

    private void updateNotificationToggle(LocationAutomationRules rules, List<DeviceLocationStatus> statuses) {
        boolean locationEnabled = automationStatusChecker.hasLocationOptIn(statuses);
        boolean isEnabled = automationStatusChecker.isAutomationActive(rules, statuses);

        setSwitchState(notificationAutomationSwitch, locationEnabled, locationEnabled && isEnabled);
    }

    /**
     * Disabled when no opt-in exists, when the controller is busy, or when this phone's own
     * location is not enabled.
     */
    private void setSwitchState(SwitchMenuItem switchMenuItem, boolean locationEnabled, boolean isEnabled) {

        boolean disableSwitch = !locationEnabled || getAutomationController().isBusy() || !computeToggleState();
        switchMenuItem.setDisabled(disableSwitch);
        switchMenuItem.setChecked(isEnabled);
    }

    /**
     * A null accessory id is only logged and still passed on. A missing status counts as not
     * enabled.
     */
    private boolean computeToggleState() {

        String accessoryId = getAccessoryId();

        if (accessoryId == null) {
            Logger2.tag(getClass().getSimpleName()).warn("setToggleState accessory is null");
        }

        DeviceLocationStatus status = getViewModel().getThisDeviceLocationStatus(accessoryId);

        boolean isEnabled;

        if (status != null) {
            isEnabled = isLocationEnabled(status);
        } else {
            Logger2.tag(getClass().getSimpleName()).warn("setToggleState but status is null");
            isEnabled = false;
        }

        return isEnabled;
    }

    public void invalidateAutomationState() {
        // Both rule sets and device statuses must be loaded, since every toggle reads them.
        if (globalRules == null || deviceLocationResult == null) {
            Logger2.tag(getClass().getSimpleName()).warn("invalidateAutomationState interrupted due to not-ready rules");
            return;
        }

        final List<DeviceLocationStatus> statuses = deviceLocationResult.devicesLocations;

        updateNotificationToggle(deviceRules, statuses);
        updatePrivacyToggle(globalRules, statuses);
        updateStreamToggle(globalRules, statuses);
    }

    /**
     * Resets the switch to the recorded opt-in state, undoing an earlier toggle.
     */
    public void updateTrackingToggle() {
        setTrackingChecked(isLocationEnabled(getViewModel().getThisDeviceLocationStatus(currentAccessoryId)));
    }

    /**
     * The outcome arrives as a device location result of type UPDATE_OPT_IN.
     */
    public void setTrackingEnabled(final boolean newValue) {
        trackingEnabled = newValue;
        getViewModel().showSettingsSpinner();
        getViewModel().updateDeviceLocationOptIn(getAccessoryId(), newValue);
    }

    private void setTrackingChecked(boolean value) {
        trackingSwitch.setChecked(value);
    }

    private void setRegisteredDevices(LiveDataResult<List<RegisteredDevice>> result) {

        // NONE results are ignored, so they never count as loaded in isDataReady.
        if (result.isNone()) {
            return;
        }

        registeredDevicesResult = result;
        showAllContent();
    }

    private void setAutomationResult(LocationAutomationResult result) {

        if (result.isNone()) {
            return;
        }

        this.automationResult = result;
        showAllContent();
    }

    /**
     * Called from every result handler and returns early until all data is ready. Empty rule
     * descriptions fall back to the generic button labels. checkNotificationsConfig runs here, so
     * a pending notifications enable resumes once the data is ready.
     */
    public void showAllContent() {

        if (!isDataReady()) {
            return;
        }

        Logger2.tag(getClass().getSimpleName()).info("showAllContent ");

        getViewModel().hideSettingsSpinner();

        this.deviceRules = automationResult.getDeviceRules();
        this.globalRules = automationResult.getGlobalRules();

        invalidateAutomationState();

        String notificationDescription = getViewModel().getDescriptionByRule(selectedAccessoryId, deviceRules);
        String cameraDescription = getViewModel().getDescriptionByRule(selectedAccessoryId, globalRules.getStreamRules());
        String recordDescription = getViewModel().getDescriptionByRule(selectedAccessoryId, globalRules.getPrivacyRule());

        notificationAutomationSwitch.setButtonName(TextUtils.isEmpty(notificationDescription) ? getNotificationsButtonLabel() : notificationDescription);
        autoCameraSwitch.setButtonName(TextUtils.isEmpty(cameraDescription) ? getCameraButtonLabel() : cameraDescription);
        autoPrivacySwitch.setButtonName(TextUtils.isEmpty(recordDescription) ? getRecordingButtonLabel() : recordDescription);

        updateHomeLocationName();
        updateDeviceName();
        updateAutoNotificationsText();

        checkNotificationsConfig();

        contentContainer.setVisibility(View.VISIBLE);
    }

    public void hideAllContent() {
        contentContainer.setVisibility(View.GONE);
        Logger2.tag(getClass().getSimpleName()).info("hideAllContent ");
    }

    /**
     * Runs on show, because the dialog's views and buttons are available only then.
     */
    private void setupRenameDialog(DialogInterface dialogInterface) {

        final EditText nameInput = (EditText) nameDialog.findViewById(R.id.ki_camera_name);

        nameInput.setHint(R.string.settings_smart_location_tracking_device_name_txt);

        Button okButton = nameDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Returning true for blank input consumes the editor action. Non-blank input keeps the
        // default handling.
        nameInput.setOnEditorActionListener((v, actionId, event) -> isBlankInput(v, actionId, event));

        nameInput.addTextChangedListener(new MaxBytesWatcher(nameInput));
        nameInput.addTextChangedListener(new TextColorWatcher(okButton, R.color.khole, R.color.settings_inactive_text));
        // Prefills the current name and places the cursor at its end.
        nameInput.setText(deviceNameItem.getDescription());
        nameInput.setSelection(nameInput.getText().length());
        okButton.setTextColor(ContextColors.getColor(getContext(), R.color.khole));
        nameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextColors.getColor(getContext(), R.color.khole));

        nameInput.setEnabled(true);
        okButton.setEnabled(true);
        okButton.setOnClickListener(createRenameClickListener(nameInput));

        nameInput.requestFocus();
    }

    /**
     * Whitespace-only input counts as blank.
     */
    private static boolean isBlankInput(TextView input, int actionId, KeyEvent event) {
        return input.getText().toString().trim().isEmpty();
    }

    /**
     * With no stored location the description is set to null.
     */
    private void updateHomeLocationName() {
        AccessoryLocation location = getViewModel().getAccessoryLocation(getAccessoryId());
        setHomeLocationDescription(location != null ? location.getName() : null);
    }

    /**
     * Goes through updateDeviceRules, so empty device rules open the rules editor instead of
     * saving.
     */
    void enableNotificationAutomation() {
        notificationAutomationSwitch.setChecked(true);
        updateDeviceRules();
    }

    /**
     * fromToggleButton tells whether the row or the secondary button started this. The handler
     * decides from it, the switch state and the config whether notifications must be enabled
     * first. When they must, its dialog's confirm runs applyNotificationsChange.
     */
    private boolean handleNotificationsRules(boolean fromToggleButton) {

        if (deviceRules == null) {
            return true;
        }

        NotificationsConfiguration notificationsConfiguration = getViewModel().getNotificationsConfig(getAccessoryId());
        boolean isEnableRequired = notificationRulesHandler.isEnableRequired(fromToggleButton, !notificationAutomationSwitch.isChecked(), notificationsConfiguration);

        if (isEnableRequired) {
            Logger2.tag(SmartLocationSettingsFragment.class.getSimpleName()).info("handleNotificationsRulesActions, handled %s, fromToggleButton %s", isEnableRequired, fromToggleButton);
            dialogHelper.showLocationErrorDialog(getActivity(), getViewModel().getThisDeviceName(), dialogTag, (dialog, which)
                    -> applyNotificationsChange(fromToggleButton, notificationsConfiguration, dialog, which));
            return true;
        }

        return false;
    }

    private String getNotificationsButtonLabel() {
        return getContext().getResources().getString(R.string.settings_smart_location_autonotifications_button);
    }

    private String getRecordingButtonLabel() {
        return getContext().getResources().getString(R.string.settings_smart_location_autorecording_on_off_button);
    }

    private String getCameraButtonLabel() {
        return getContext().getResources().getString(R.string.settings_smart_location_autocamera_on_off_button);
    }

    /**
     * Nothing happens if the activity is gone. The request is marked pending before saving, so
     * onNotificationsConfigChanged and checkNotificationsConfig later apply it.
     */
    private void applyNotificationsChange(boolean fromToggleButton, NotificationsConfiguration notificationsConfiguration, DialogInterface dialog, int which) {

        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        notificationRulesHandler.markPending(fromToggleButton);
        notificationsConfiguration.setEnabled(true);
        getViewModel().saveNotificationsConfig(notificationsConfiguration);
    }

    /**
     * Handles UPDATE_INFO results, such as a rename. The failure dialog offers a reload only when
     * the device is reported unregistered. It stays suppressed while the rename dialog is showing.
     */
    private void handleRegisteredDevicesUpdate(RegisteredDevicesResult result) {
        if (result.isLoading()) {
            getViewModel().showSettingsSpinner();
        }

        if (result.isComplete()) {
            showAllContent();
        }

        if (result.isFail()) {
            String message = getString(messageResolver.deviceNameErrorMessage(), defaultDeviceName);
            boolean hasRetry = result.isDeviceUnregistered();

            String title = getString(R.string.settings_device_name_error_title);
            DialogUtils.PositiveButtonListener listener = hasRetry ? this::onUnregisteredRetry : null;
            showErrorDialog(title, message, listener, nameDialog);
        }
    }

    private void onUnregisteredRetry(DialogInterface dialog, int which) {
        resetContent();
    }

    /**
     * The guard dialog can differ from errorDialog. Each caller passes the one that must not be
     * covered.
     */
    private void showErrorDialog(String title, String message, final DialogUtils.PositiveButtonListener positiveListener, AlertDialog dialog) {

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        errorDialog = DialogUtils.showMessageDialogWithPositive(getActivity(), title, message, R.string.settings_open_smart_location_error_ok, positiveListener);
        DialogUtils.showDialogSafely(errorDialog, dialogTag);
    }

    /**
     * rulesAlreadySet goes to the rules editor, together with both ids and the current rule.
     */
    private void toggleStreamRules(boolean rulesAlreadySet) {
        if (globalRules == null) return;
        showFragment(RulesFragments.streamRulesFragment(selectedAccessoryId, currentAccessoryId, globalRules.getStreamRules(), rulesAlreadySet));
    }

    void openDeviceRulesFlow(boolean rulesAlreadySet) {
        if (deviceRules == null) return;
        showFragment(RulesFragments.deviceRulesFragment(selectedAccessoryId, currentAccessoryId, deviceRules, rulesAlreadySet));
    }

    private void togglePrivacyRules(boolean rulesAlreadySet) {
        if (globalRules == null) return;
        showFragment(RulesFragments.privacyRulesFragment(selectedAccessoryId, currentAccessoryId, globalRules.getPrivacyRule(), rulesAlreadySet));
    }

    /**
     * Adding to the back stack lets back return here. The view is recreated then, and onStart
     * reloads the data.
     */
    private void showFragment(BaseScreenFragment rulesFragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, rulesFragment, rulesFragment.getScreenTag())
                .addToBackStack(rulesFragment.getScreenTag())
                .commit();
    }

    /**
     * A denied permission ends this flow silently.
     */
    private void requestLocationPermission(boolean isGranted) {

        if (!isGranted) {
            return;
        }

        deviceSettingsHelper.checkLocationSettings(getMainActivity(), this::onPermissionGranted, this::onPermissionDenied, this::onPermissionResolution);
    }

    /**
     * Location settings are on, so the geofence status is sent at once.
     */
    private void onPermissionGranted() {
        getViewModel().showSettingsSpinner();
        getAutomationController().sendGeofenceStatus(getAccessoryId(), getDeviceName(), this);
    }

    private void onPermissionDenied() {
        showLocationDisabledError();
    }

    private void onPermissionResolution(final ResolvableApiException result) {
        pendingTrackEnable = true;
        startResolution(result);
    }

    /**
     * The result is always stored, but handled further only while a notifications enable is
     * pending and only for this accessory.
     */
    private void onNotificationsConfigChanged(NotificationsConfigResult result) {
        notificationsConfigResult = result;

        if (!notificationRulesHandler.hasPending() || notificationsConfigResult == null || notificationsConfigResult.get() == null) {
            return;
        }

        if (!getAccessoryId().equals(result.get().getAccessoryId())) {
            return;
        }

        if (result.isLoading()) {
            getViewModel().showSettingsSpinner();
        }

        if (result.isSuccess() || result.isFail()) {
            checkNotificationsConfig();
        }
    }

    /**
     * Waits until the data is ready and the save has finished. Nulling the result makes the
     * pending request apply only once. If notifications are still disabled afterwards, an error
     * dialog follows.
     */
    private void checkNotificationsConfig() {

        if (!notificationRulesHandler.hasPending() || !isDataReady() || notificationsConfigResult == null) {
            return;
        }

        if (notificationsConfigResult.isLoading()) {
            return;
        }

        NotificationsConfiguration configuration = getViewModel().getNotificationsConfig(getAccessoryId());
        getViewModel().hideSettingsSpinner();
        notificationsConfigResult = null;

        notificationRulesHandler.applyPending(configuration.isEnabled(), this);

        if (!configuration.isEnabled()) {
            StringBuilder message = new StringBuilder(getString(R.string.settings_smart_alerts_error_after_upgrade_1, getDeviceName()))
                    .append(" ")
                    .append(getString(R.string.settings_smart_alerts_location_error_check_settings));
            showErrorDialog(getString(R.string.settings_smart_alerts_error_after_relogin_title), message.toString(), null, errorDialog);
        }
    }

    /**
     * A denial reverts the switch. A grant goes on to the location settings check with the
     * tracking callbacks.
     */
    private void onLocationPermissionResult(boolean isGranted) {

        if (!isGranted) {
            updateTrackingToggle();
            return;
        }

        deviceSettingsHelper.checkLocationSettings(getMainActivity(), this::onLocationSettingsEnabled, this::onLocationUnavailable, this::onResolutionNeeded);
    }

    private void onLocationSettingsEnabled() {
        continueTrackDeviceFlow();
    }

    public void onLocationUnavailable() {
        updateTrackingToggle();
        showLocationDisabledError();
    }

    /**
     * No OK action: the dialog only informs.
     */
    private void showLocationDisabledError() {
        String title = getString(R.string.settings_smart_location_error_popup_title);
        String message = getString(R.string.settings_smart_location_location_disabled_msg, defaultDeviceName);
        showErrorDialog(title, message, null, errorDialog);
    }

    /**
     * The result returns later through onLocationSettingsResolved, which reads pendingEnable.
     */
    private void onResolutionNeeded(final ResolvableApiException result) {
        pendingEnable = true;
        startResolution(result);
    }

    /**
     * If sending the intent fails, the caller's pending flag stays set.
     */
    private void startResolution(final ResolvableApiException result) {
        try {
            result.startResolutionForResult(getMainActivity(), 7);
        } catch (final IntentSender.SendIntentException exception) {
            // ignored
        }
    }

    private void onDeviceLocationChanged(DeviceLocationResult result) {
        Logger2.tag(getClass().getSimpleName()).info("onActivityCreated: devices location data: %s, %s", result.state, result.changesType);

        // FAILED results take the error path, which may still store them.
        if (result.state == ResultState.FAILED) {
            handleDeviceLocationError(result);
            return;
        }

        handleDeviceLocationResult(result);
    }

    private void handleDeviceLocationResult(DeviceLocationResult result) {
        ResultState state = result.state;

        // SENDING is stored without redrawing, so isAnyLoading and isEnabledDefault see the update
        // in flight. Other states except COMPLETE and FAILED are dropped.
        if (state == ResultState.SENDING) {
            this.deviceLocationResult = result;
            return;
        }

        if (state != ResultState.COMPLETE && state != ResultState.FAILED) {
            return;
        }

        this.deviceLocationResult = result;
        showAllContent();
        updateLocationStatus(result.getMyDeviceLocationInfo());

        // After an opt-in change every result is cleared and loaded again, since rules and this
        // phone's id depend on it.
        if (result.isOptInWasUpdated()) {
            clearResults();
            loadSelectedAccessory();
            loadContent();
        }
    }

    /**
     * Shows the error, then reloads so the switches show the server's rules again.
     */
    private void handlePutRulesError() {
        int title = messageResolver.rulesErrorMessage(putRulesResult.type);
        handleError(putRulesResult.error(), title, null);
        loadContent();
    }

    private void handleAutomationResult(LocationAutomationResult result) {

        if (result.isFail()) {
            handleError(result.getError(), R.string.settings_open_smart_location_error_msg, this::onLocationErrorDismissed);
            return;
        }

        setAutomationResult(result);
    }

    private void onAutoCameraClick(View view) {
        toggleStreamRules(false);
    }

    private void onAutomationResultChanged(LocationAutomationResult result) {
        handleAutomationResult(result);
    }

    private void onAccessoryLocationChanged(AccessoryLocationResult result) {
        // Only finished results are stored. A successful update with an accessory id also records
        // the camera opt-in.
        if (result.isFail() || result.isSuccess()) {

            if (result.isSuccess() && result.isUpdated() && !TextUtils.isEmpty(result.getAccessoryId())) {
                getViewModel().setCameraOptIn(result.getAccessoryId());
            }

            accessoryLocationResult = result;
            updateHomeLocationName();
            showAllContent();
        }
    }

    private void onAccessoryLocationUpdate(AccessoryLocationResult result) {
        onAccessoryLocationChanged(result);
    }

    private void onTrackingPermissionResult(boolean result) {
        requestLocationPermission(result);
    }

    /**
     * True while a tracking opt-in update is being sent.
     */
    @Override
    public boolean isEnabledDefault() {
        return deviceLocationResult != null
                && deviceLocationResult.changesType == DeviceLocationResult.ChangesType.UPDATE_OPT_IN
                && deviceLocationResult.state == ResultState.SENDING;
    }

    /**
     * fromToggleButton is false here, so the check treats this as a button press. The rules editor
     * opens only if no dialog was needed.
     */
    private void onNotificationsButtonClick(View v) {

        if (handleNotificationsRules(false)) {
            return;
        }

        openDeviceRulesFlow(false);
    }

    private Accessory getAccessory() {
        return getViewModel().getAccessory(getAccessoryId());
    }

    /**
     * Throws if the view model has no accessory for this id.
     */
    private String getDeviceName() {
        return getAccessory().configuration.getDeviceName();
    }

    /**
     * Example: switch now checked and no devices in the rules gives rulesSet false, so the editor
     * opens and nothing is saved. Otherwise the checked state is sent with both ids.
     */
    private void updateDeviceRules() {

        if (deviceRules == null) {
            return;
        }

        boolean checked = notificationAutomationSwitch.isChecked();
        boolean rulesSet = !deviceRules.isDevicesEmpty();

        if (checked && deviceRules.isDevicesEmpty()) {
            openDeviceRulesFlow(rulesSet);
            return;
        }

        getViewModel().showSettingsSpinner();
        getViewModel().setAutoNotificationsRule(currentAccessoryId, selectedAccessoryId, checked);
    }

    private void onLocationTrackingClick() {
        ErrorMessageResolver result = new ErrorMessageResolver(getContext());
        result.refreshError();

        // Same check as requestAccessoryLocation: when hasError is false, the dialog shows and the
        // switch stays unchanged.
        if (!result.hasError()) {

            String title = getString(R.string.settings_smart_location_error_popup_title);
            String message = result.getFormattedError(defaultDeviceName);

            new SettingsLauncher().showDialog(getActivity(), title, message, dialogTag);
            return;
        }

        trackingSwitch.toggle();
        Logger2.tag(getClass().getSimpleName()).info("onClick sv_menu_location_tracking %s ", trackingSwitch.isChecked());

        // Turning it on needs permission and location settings first. Turning it off is sent at
        // once.
        if (trackingSwitch.isChecked()) {
            startLocationPermissionFlow();
        } else {
            setTrackingEnabled(false);
        }
    }

    /**
     * Null and NONE results both clear the field. Success reloads everything, and failure shows an
     * error and then reloads.
     */
    private void onPutRulesResult(PutRulesResult result) {

        if (result == null) {
            putRulesResult = null;
        } else {
            putRulesResult = result.isNone() ? null : result;
        }

        if (putRulesResult == null) {
            return;
        }

        if (putRulesResult.isSuccess()) {
            loadContent();
            return;
        }

        if (putRulesResult.isFail()) {
            handlePutRulesError();
        }
    }

    private void onRegisteredDevicesResult(RegisteredDevicesResult result) {

        if (result.getType() == null) return;

        // Any other type does nothing.
        switch (result.getType()) {
            case UPDATE_INFO:
                handleRegisteredDevicesUpdate(result);
                break;

            case GET_ALL:
                onGetRegisteredDevices(result);
                break;
        }
    }

    private void onGetRegisteredDevices(RegisteredDevicesResult result) {
        if (result.isFail()) {
            handleError(result.getError(), R.string.settings_open_smart_location_error_msg, this::onRegisteredDevicesErrorDismissed);
            return;
        }

        setRegisteredDevices(result);
    }

    private void onRenameDismissed(DialogInterface dialog, int which) {

        // Ignored unless the fragment is resumed.
        if (!isResumed()) {
            return;
        }

        deviceNameItem.setDisabled(false);
    }

    private DialogInterface.OnClickListener createCancelListener() {
        return (DialogUtils.CombinedButtonListener) this::onRenameDismissed;
    }

    private View.OnClickListener createRenameClickListener(EditText editText) {
        return view -> onRenameConfirm(editText, view);
    }

    /**
     * Blank input is replaced by the localized default name string. The dialog closes after the
     * update is requested, and the result comes back as an UPDATE_INFO registered devices result.
     */
    private void onRenameConfirm(EditText editText, View view) {

        if (!isResumed()) {
            return;
        }

        String defaultDeviceName = getContext().getString(R.string.settings_smart_location_tracking_device_name_txt);
        String input = editText.getText().toString().trim();
        String deviceName = input.isEmpty() ? defaultDeviceName : input;

        getViewModel().updateDeviceName(getViewModel().getThisDeviceId(), deviceName);
        nameDialog.dismiss();
    }

    /**
     * The accessory id is set through setAccessoryId before the fragment is attached.
     */
    public static SmartLocationSettingsFragment newInstance(String accessoryId) {
        SmartLocationSettingsFragment fragment = new SmartLocationSettingsFragment();
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_smart_location_title;
    }
}
