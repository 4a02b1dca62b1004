/*
 * Shows one registered device's name, model and last-modified text, and lets the user rename it
 * with Done in the name field or remove it after a confirmation dialog. onCreate reads the
 * arguments and creates two observers, and onActivityCreated subscribes them to the view model's
 * registered-device and location-rule data. Rename and unregister requests go through the view
 * model with the settings spinner shown. The result handlers then hide the spinner, reload the
 * stored name, show an error dialog or pop the screen. Removing the view model's own device also
 * updates location automation, and the screen closes once that location result ends.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.LocationAutomationResult;
import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.presentation.widget.settings.CustomEditText;
import com.garnelix.circle.presentation.widget.settings.MenuItem;

import app.base.BaseScreenFragment;
import app.util.DialogUtils;
import app.viewmodel.AccessorySettingsViewModel;

public class DeviceSettingsFragment extends BaseScreenFragment implements ContentLayoutProvider, TextView.OnEditorActionListener, View.OnClickListener {
    private static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
    String lastModified;
    private static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    CustomEditText nameInput;
    private static final String EXTRA_DEVICE_MODEL = "EXTRA_DEVICE_MODEL";
    private static final String EXTRA_DEVICE_MODIFIED = "EXTRA_DEVICE_MODIFIED";
    String deviceName;
    private static final String EXTRA_ACCESSORY_ID = "EXTRA_ACCESSORY_ID";
    /**
     * Latest location-rule result; together with registeredResult it drives isEnabledDefault.
     */
    LocationAutomationResult locationResult;
    /**
     * True when deviceId equals the view model's own device id; set in onActivityCreated and used
     * to choose the removal path.
     */
    boolean isCurrentDevice;
    /**
     * Only error dialogs are kept here, so a new error dismisses the previous one instead of
     * stacking.
     */
    AlertDialog activeDialog;
    RegisteredDevicesResult registeredResult;
    String deviceModel;
    String deviceId;
    String accessoryId;
    private NonNullObserver<RegisteredDevicesResult> registeredObserver;
    private NonNullObserver<LocationAutomationResult> locationObserver;

    /**
     * Hides the spinner and pops the back stack at once, returning to the screen that pushed this
     * one.
     */
    private void closeScreen() {
        getViewModel().hideSettingsSpinner();
        getFragmentManager().popBackStackImmediate();
    }

    private void handleRegisteredResult(RegisteredDevicesResult result) {
        // Results without a type are dropped before being stored, so isEnabledDefault never sees
        // them; types other than the two below are stored but not acted on.
        if (result.getType() == null) {
            return;
        }
        this.registeredResult = result;
        switch (result.getType()) {
            case UPDATE_INFO:
                handleUpdateResult(result);
                break;
            case UNREGISTER:
                handleRemoveResult(result);
                break;
        }
    }

    private void handleLocationResult(LocationAutomationResult result) {
        this.locationResult = result;
        // A loading result keeps the screen open; failure closes it just as success does.
        if (this.locationResult.isFail() || this.locationResult.isSuccess()) {
            closeScreen();
        }
    }

    public static DeviceSettingsFragment newInstance(String accessoryId, String deviceId, String deviceName, String deviceModel, String lastModified) {
        Bundle bundle = new Bundle();
        DeviceSettingsFragment result = new DeviceSettingsFragment();
        bundle.putString(EXTRA_DEVICE_ID, deviceId);
        bundle.putString(EXTRA_DEVICE_NAME, deviceName);
        bundle.putString(EXTRA_DEVICE_MODEL, deviceModel);
        bundle.putString(EXTRA_ACCESSORY_ID, accessoryId);
        bundle.putString(EXTRA_DEVICE_MODIFIED, lastModified);
        result.setArguments(bundle);
        return result;
    }

    /**
     * For the view model's own device, removal also needs a device-list refresh and a location
     * automation update for its own id, and the screen closes later in handleLocationResult; any
     * other device is forgotten locally and the screen closes at once.
     */
    private void completeRemoval(String deviceId) {
        if (this.isCurrentDevice) {
            getViewModel().refreshRegisteredDevices();
            getViewModel().showSettingsSpinner();
            getViewModel().updateLocationAutomation(this.accessoryId, getViewModel().getThisDeviceId());
            return;
        }
        getViewModel().forgetDevice(deviceId);
        closeScreen();
    }

    /**
     * Checks run in order: success on the own device starts the location update and keeps the
     * spinner; success elsewhere closes; non-terminal results are ignored; a failure reporting the
     * device as already unregistered counts as a finished removal; any other failure hides the
     * spinner and shows a plain error.
     */
    private void handleRemoveResult(RegisteredDevicesResult result) {
        if (result.isSuccess() && this.isCurrentDevice) {
            getViewModel().updateLocationAutomation(this.accessoryId, getViewModel().getThisDeviceId());
            return;
        }
        if (result.isSuccess()) {
            closeScreen();
            return;
        }
        if (!result.isFail()) {
            return;
        }
        if (result.isDeviceUnregistered()) {
            completeRemoval(this.deviceId);
            return;
        }
        getViewModel().hideSettingsSpinner();
        showErrorDialog(false, R.string.settings_device_remove_error_msg);
    }

    private void handleUpdateResult(RegisteredDevicesResult result) {
        // Either terminal state reloads the stored name, so after a failed rename the field goes
        // back to the saved value.
        if (result.isSuccess() || result.isFail()) {
            loadDeviceName();
            getViewModel().hideSettingsSpinner();
        }

        if (result.isFail()) {
            getViewModel().hideSettingsSpinner();
            // An already-unregistered device gets the dialog with a retry listener that runs
            // completeRemoval; other failures get a dialog without one.
            if (result.isDeviceUnregistered()) {
                showErrorDialog(true, R.string.settings_device_id_obsolete_error_msg);
            } else {
                showErrorDialog(false, R.string.settings_device_name_error_msg);
            }
        }
    }

    private void unregisterDevice() {
        getViewModel().showSettingsSpinner();
        getViewModel().unregisterDevice(this.deviceId);
    }

    private void showErrorDialog(boolean isForObsoleteIds, int messageId) {
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }

        DialogUtils.PositiveButtonListener listener = null;
        if (isForObsoleteIds) {
            listener = (dialog, which) -> onObsoleteRetry(dialog, which);
        }

        // Every message shares the rename error title and OK text, including the removal error.
        this.activeDialog = DialogUtils.showDialogResPositive(getActivity(),
                R.string.settings_device_name_error_title, messageId,
                R.string.settings_device_name_error_ok, listener);

        DialogUtils.showDialogSafely(this.activeDialog, this.helper);
    }

    /**
     * Falls back to the last known deviceName when the view model has no record for this id, and
     * caches the stored name otherwise; nameInput must already be bound in onViewCreated.
     */
    private void loadDeviceName() {
        RegisteredDevice registeredDevice = getViewModel().getRegisteredDevice(this.deviceId);
        if (registeredDevice != null) {
            this.deviceName = registeredDevice.realmGet$name();
        }
        this.nameInput.setText(this.deviceName);
    }

    @Override
    public boolean isEnabledDefault() {
        // True while either latest result is loading; false before any result arrives.
        boolean isReloadingData = (this.registeredResult != null && this.registeredResult.isLoading()) ||
                (this.locationResult != null && this.locationResult.isLoading());
        return isReloadingData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // deviceId comes from the arguments and must be non-null here, or equals throws a
        // NullPointerException; the observers used below were created in onCreate.
        this.isCurrentDevice = this.deviceId.equals(getViewModel().getThisDeviceId());
        ((AccessorySettingsViewModel) getViewModel()).getRegDevicesLiveData().observe(this, this.registeredObserver);
        ((AccessorySettingsViewModel) getViewModel()).getLocationRules().observe(this, this.locationObserver);
    }

    @Override
    public void onClick(View v) {
        // Only the remove item registers this listener; its confirm button unregisters the device,
        // while cancel has no listener.
        if (v.getId() == R.id.remove_device_item) {
            AlertDialog dialog = DialogUtils.showDialogResWithListeners(getActivity(),
                    R.string.settings_device_remove_title,
                    R.string.settings_device_remove_msg,
                    R.string.settings_device_remove_cancel,
                    R.string.settings_device_remove_remove,
                    null,
                    (dialog1, which) -> onRemoveConfirmed(dialog1, which));
            DialogUtils.showDialogSafely(dialog, this.helper);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceId = getArguments().getString(EXTRA_DEVICE_ID);
        this.deviceName = getArguments().getString(EXTRA_DEVICE_NAME);
        this.deviceModel = getArguments().getString(EXTRA_DEVICE_MODEL);
        this.lastModified = getArguments().getString(EXTRA_DEVICE_MODIFIED);
        this.accessoryId = getArguments().getString(EXTRA_ACCESSORY_ID);
        // Observers are created once per fragment and subscribed in onActivityCreated with this
        // fragment as lifecycle owner.
        this.registeredObserver = (result) -> handleRegisteredResult(result);
        this.locationObserver = (result) -> handleLocationResult(result);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //Ensure user has performed an action to complete updating the name
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        //Check empty text box
        if (TextUtils.isEmpty(v.getText().toString())) {
            // Returning true consumes Done without sending a request, so an empty name is never
            // submitted.
            return true;
        }

        //Attempt to change device name
        getViewModel().showSettingsSpinner();
        getViewModel().updateDeviceName(this.deviceId, v.getText().toString());

        // Returns false after sending, so the default Done handling still runs; the outcome
        // arrives through handleUpdateResult.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDeviceName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nameInput = ((CustomEditText) view.findViewById(R.id.device_name_item));
        this.nameInput.setText(this.deviceName);
        this.nameInput.setOnEditorActionListener(this);
        // Pressing back inside the field discards the typed text by reloading the stored name.
        this.nameInput.setOnBackButtonListener(() -> reloadName());

        ((TextView) view.findViewById(R.id.device_model_item)).setText(this.deviceModel);
        ((MenuItem) view.findViewById(R.id.remove_device_item)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_device_last_modified)).setText(getString(R.string.settings_device_last_modified, this.lastModified));
    }

    private void onRemoveConfirmed(DialogInterface dialog, int which) {
        unregisterDevice();
    }

    private void reloadName() {
        loadDeviceName();
    }

    private void onObsoleteRetry(DialogInterface dialog, int which) {
        completeRemoval(this.deviceId);
    }

    @Override
    public int getTitleId() {
        return R.string.settings_device_view_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_settings, container, false);
    }
}
