/*
 * Drives the per-camera settings screen. updateSettingsView derives each row's enabled state and
 * pending-change marker from the camera's stream, connection and lock state plus the change
 * manager's per-field flags. A firmware update that needs privacy mode turned off first is split
 * in two steps: applyDetectionSettings stores the requested versions and sends a motion-detection
 * change, then onConfigurationChanged starts the update once that change reports DONE. The methods
 * after the marker comment only forward to the earlier ones under other names. Model listener
 * removal runs on both pause and stop.
 */
package app.accessory.settings;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.VideoStream;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateManager;
import app.camera.removal.UpdateLockToggle;
import app.event.EventPayload;
import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.AccessorySettingsFragment;
import app.settings.AccessorySettingsFragment.MicrophoneLevel;
import app.settings.AccessorySettingsFragment.Resolution;
import app.util.CircleTimeZones;
import app.util.FirmwareVersionChecker;

import logging.Logger2;

public class AccessorySettingsPresenter extends BasePresenter<AccessorySettingsFragment, SettingsQuery> {
    private boolean dirty = false;
    /**
     * When this toggle's lock flag is set, updateSettingsView disables nearly every row.
     */
    private UpdateLockToggle stateHelper = new UpdateLockToggle();
    private AccessoryConfigUpdater configUpdater;

    /**
     * Non-null only between applyDetectionSettings deferring an update and the matching DONE
     * motion-detection change. While it is set, the firmware row stays disabled.
     */
    private PendingRequest pendingRequest = null;

    private ConfigurationChangeManager accessoryRepository;

    public AccessorySettingsPresenter(ConfigurationChangeManager accessoryRepository) {

        this.configUpdater = new AccessoryConfigUpdater();
        this.accessoryRepository = accessoryRepository;
    }

    /**
     * Carries the two version strings of a deferred update. firstArg holds the firmware version
     * and secondArg the supported-version argument, in the order startFirmwareUpdateWithVersions
     * takes them.
     */
    private static class PendingRequest {
        private PendingRequest(String firmwareVersion, String newFirmwareSupported){
            this.secondArg = newFirmwareSupported;
            this.firstArg = firmwareVersion;
        }

        String secondArg;
        String firstArg;
    }

    /**
     * Exactly 100 maps to HIGH and exactly 0 maps to OFF; any other value, say 50, maps to MID. A
     * null argument throws when the Integer is unboxed for the switch.
     */
    public MicrophoneLevel toStreamQuality(Integer saved) {
        switch (saved) {
            case 100:
                return MicrophoneLevel.HIGH;
            case 0:
                return MicrophoneLevel.OFF;
            default:
                return MicrophoneLevel.MID;
        }
    }

    /**
     * Values other than the three listed fall through to the IllegalArgumentException. A null
     * argument throws NullPointerException from the switch itself.
     */
    public Resolution toResolution(VideoStream.VideoResolution res) {
        switch (res) {
            case RESOLUTION_360P:
                return Resolution.RES_360;
            case RESOLUTION_720P:
                return Resolution.RES_720;
            case RESOLUTION_1080P:
                return Resolution.RES_1080;
        }
        throw new IllegalArgumentException("Unknown resolution: " + res);
    }

    public void updateSettingsView(Accessory accessory) {
        // A null accessory leaves the view unchanged.
        if (accessory == null) {
            return;
        }
        boolean isInactive = !accessory.configuration.isStreamOn();
        boolean disconnected = !accessory.isConnected();
        boolean flagSet = this.stateHelper.isLockChangesEnabled();
        // disabled adds the stream-off case to blocked. For example, a connected, unlocked camera
        // with its stream off has disabled true and blocked false, so on/off, name and firmware
        // stay usable while the stream-dependent rows do not.
        boolean disabled = flagSet || isInactive || disconnected;
        boolean blocked = flagSet || disconnected;
        // isPirWakeUp is unboxed here, which throws if it returns null. This is only reached for
        // Comet accessories, because && stops early.
        boolean isCometWithPir = accessory.isComet() && accessory.configuration.isPirWakeUp().booleanValue();
        // This only chooses the LED row's description text below; otherwise an empty string is
        // passed.
        boolean cometNotSupported = isCometWithPir && !FirmwareVersionChecker.supportsLedChange(accessory);
        boolean isBatteryMount = accessory.isBatteryMount();
        boolean mountBlocked = disabled;
        String accessoryId = accessory.accessoryId;

        // Each setter gets a disable flag and whether a change for that field is pending in the
        // manager for this accessory id.
        getView().setRecordingState(disabled, accessoryRepository.isMotionDetectionChanged(accessoryId));
        getView().setAccessoryOnOffState(blocked, accessoryRepository.isStreamStateChanged(accessoryId));
        getView().setMountState(mountBlocked, accessoryRepository.needsReset(accessoryId, isBatteryMount));

        getView().setRemoveCameraDisabled(flagSet);
        getView().setWifiDisabled(flagSet);
        // A deferred firmware update also keeps the firmware row disabled.
        getView().setFirmwareDisabled(blocked || this.pendingRequest != null);
        getView().setCameraNameState(blocked, accessoryRepository.isNameChanged(accessoryId));
        // The LED, night vision and field-of-view rows also show as pending while a mount change
        // is pending.
        getView().setLedState(disabled, accessoryRepository.isLedStateChanged(accessoryId) || accessoryRepository.isMountChanged(accessoryId), cometNotSupported ? getView().getResources().getString(R.string.settings_accessory_led_off_description) : "");
        getView().setResolutionState(disabled, accessoryRepository.isVideoResolutionChanged(accessoryId) || accessoryRepository.isMountChangeApplied(accessoryId, isBatteryMount));
        getView().setRotateState(disabled, accessoryRepository.isRotationChanged(accessoryId));
        getView().setSpeakerState(disabled, accessoryRepository.isSpeakerChanged(accessoryId));
        getView().setMicrophoneState(disabled, accessoryRepository.isMicrophoneStateChanged(accessoryId));
        getView().setNightVisionState(disabled, accessoryRepository.isNightVisionChanged(accessoryId) || accessoryRepository.isMountChanged(accessoryId));
        getView().setPowerSaveState(disabled, accessoryRepository.isSaveBatteryModeChanged(accessoryId));
        getView().setTimezoneDisabled(disabled);

        getView().setFieldOfViewState(disabled, accessoryRepository.isFieldOfViewChanged(accessoryId) || accessoryRepository.isMountChanged(accessoryId));
        getView().setMaxRecordingState(disabled, accessoryRepository.isPirMaxClipLengthChanged(accessoryId) || accessoryRepository.isMountChangeIncluded(accessoryId, isBatteryMount));
        getView().setMotionSensitivityState(disabled, accessoryRepository.isPirRangeChanged(accessoryId) || accessoryRepository.isPirTestModeChanged(accessoryId));

    }


    public boolean isCometPirAlert(Accessory accessory) {
        CometAlertChecker checker = new CometAlertChecker();
        return checker.isCometAlertEnabled(accessory);
    }

    public boolean isSupportedStream(Accessory accessory) {
        return FirmwareVersionChecker.supportsPrivacyMode(accessory);
    }

    public boolean needsFirmwareUpdate(Accessory accessory) {
        return FirmwareVersionChecker.supportsResolutionChange(accessory);
    }

    /**
     * Asks FirmwareUpdateManager whether a newer version than the camera's current firmware is
     * known for this accessory id; this is not a minimum-version check.
     */
    public boolean isFirmwareAtLeast(Accessory accessory) {
        return FirmwareUpdateManager.hasNewerVersion(accessory.accessoryId, accessory.configuration.getFirmwareVersion());
    }

    /**
     * Comet accessories always count as supported. Others check the version against the
     * privacy-mode minimum. A version equal to the minimum counts as supported.
     */
    public boolean isFirmwareSupported(Accessory accessory) {
        boolean isSupported = false;
        if (accessory.isComet()) {
            isSupported = true;
        } else {
            String currentVersion = accessory.configuration.getFirmwareVersion();
            String supportedFirmware = FirmwareVersionChecker.getPrivacyModeMinVersion();
            isSupported = FirmwareVersionChecker.isVersionCompatible(supportedFirmware, currentVersion);
        }
        return isSupported;
    }

    /**
     * Only 360p is restricted: it is refused while PIR wake-up is on, and every other resolution
     * is always allowed.
     */
    public boolean isResolutionAllowed(Accessory accessory, Resolution targetRes) {
        if (targetRes != Resolution.RES_360) {
            return true;
        }
        return !accessory.isPirWakeUp();
    }

    public boolean isAccessoryOverride(Accessory accessory) {
        boolean isBatteryMount = accessory.isBatteryMount();
        return accessoryRepository.needsReset(accessory.accessoryId, isBatteryMount);
    }

    public void onConfigurationChanged(ConfigurationChangeStatus status, ConfigurationChange change, Accessory accessory){
        // Both branches need a non-null change with status DONE. The type string is compared
        // exactly, so Name and MotionDetection are the only types acted on.
        if(accessory == null) return;
        if (change != null && status == ConfigurationChangeStatus.DONE && change.realmGet$type().equals( "Name"))
        {
            getView().setCameraName(accessory.configuration.getDeviceName());
        }
        if (change != null && status == ConfigurationChangeStatus.DONE && change.realmGet$type().equals( "MotionDetection"))
        {
            // A deferred request is used once, whatever the outcome. The update starts only if
            // privacy mode now reads false, and pendingRequest is cleared either way, so the next
            // view refresh can enable the firmware row again.
            if (this.pendingRequest != null) {
                if (accessory.configuration.getPrivacyMode() == false) {
                    getModel().startFirmwareUpdateWithVersions(accessory, this.pendingRequest.firstArg, this.pendingRequest.secondArg);
                }
                this.pendingRequest = null;
            }
        }
    }

    /**
     * The model's firmware updater is reset before the dialog opens with the camera's model
     * number.
     */
    public void showModelNumber(Accessory accessory) {
        getModel().resetFirmwareUpdater();
        String modelNumber = accessory.configuration.getModelNumber();
        getView().showTimezoneDialog(modelNumber);
    }

    public void refreshStream(Accessory accessory) {
        // The dialog gets the node id, the accessory id and the camera's time zone from
        // CircleTimeZones.
        getView().showWifiDialog(accessory.nodeId, accessory.accessoryId, CircleTimeZones.getAccessoryTimeZone(accessory));
    }

    /**
     * Example: a Krypto camera in privacy mode whose firmware supports privacy mode asks for a
     * version that isVersionCompatible rejects against the privacy-mode minimum. The versions are
     * stored, the firmware row is greyed, and a motion-detection false entry is sent. Any other
     * combination starts the update at once.
     */
    public void applyDetectionSettings(Accessory accessory, String firmwareVersion, String newFirmwareSupported) {
        // update firmware if needed
        boolean isSharedPrivate =
                accessory.isKrypto() &&
                        accessory.configuration.getPrivacyMode();

        boolean needsUnshare = isSharedPrivate &&
                !FirmwareVersionChecker.isVersionCompatible(
                        FirmwareVersionChecker.getPrivacyModeMinVersion(),
                        firmwareVersion
                );

        if (isSharedPrivate && needsUnshare && FirmwareVersionChecker.supportsPrivacyMode(accessory)) {
            // disable privacy before updating firmware
            // then finish updating firmware after response is received
            this.pendingRequest = new PendingRequest(firmwareVersion, newFirmwareSupported);
            getView().setFirmwareDisabled(true); // gray-out firmware button
            // onConfigurationChanged resumes the update when a DONE change of type MotionDetection
            // arrives.
            ConfigurationEntry unshare = ConfigurationEntry.motionDetection(false);
            getView().updateAccessorySetting(accessory, unshare);
        } else {
            // no privacy change needed, start the update directly
            getModel().startFirmwareUpdateWithVersions(accessory, firmwareVersion, newFirmwareSupported);
        }
    }

    @Override
    public void onActionReceived(EventPayload payload) {
        // Events that arrive with no view attached are logged and dropped.
        if (getView() == null) {
            Logger2.forTag(getClass().getSimpleName()).warn("#dispatchAction was called with type: " + payload.getType() + ", but getTimeLineView() is null.");
            return;
        }
        switch (payload.getType()) {
            // A lock change alters the flag that updateSettingsView reads for nearly every row, so
            // every row is refreshed.
            case ON_LOCK_CHANGE_SET_SUCCESS:
                getView().refreshAll();
                break;
        }
    }

    @Override
    protected void onStopped() {
        getModel().removeFromListeners(this);
        super.onStopped();
    }

    @Override
    public void pause() {
        // pause checks for a missing model before removing the listener; onStopped calls the model
        // without that check.
        if (getModel() != null) {
            getModel().removeFromListeners(this);
        }
    }

    public Accessory applyAccessoryUpdate(Accessory accessory) {
        Accessory updated = configUpdater.updateConfiguration(accessory, accessoryRepository);
        return updated;
    }

    /**
     * Reports whether a notifications change is pending in the manager for this id.
     */
    public boolean isRegistered(String accessoryId) {
        boolean isSet = accessoryRepository.isNotificationsChanged( accessoryId);
        return isSet;
    }

    public boolean isStreamStateChanged(String accessoryId) {
        return accessoryRepository.isStreamStateChanged(accessoryId);
    }

    public void refreshStreamAccessory(Accessory accessory) {
        getModel().refreshAccessory(accessory);
    }

    public void checkFirmware(Accessory accessory) {
        // Targets the privacy-mode minimum version.
        getModel().startFirmwareUpdate(accessory, FirmwareVersionChecker.getPrivacyModeMinVersion());
    }

    /**
     * Works like checkFirmware but targets the resolution-change minimum version.
     */
    public void checkLatestFirmware(Accessory accessory) {
        getModel().startFirmwareUpdate(accessory, FirmwareVersionChecker.getResolutionMinVersion());
    }

    /**
     * Hands the accessory to the model's updateAccessory.
     */
    public void showNodeInfo(Accessory accessory) {
        getModel().updateAccessory(accessory);
    }

    // The names the settings screen calls these by.

    public void onAccessoryUpdated(Accessory accessory) {
        updateSettingsView(accessory);
    }

    public void onAccessoryRefreshed(Accessory accessory) {
        showNodeInfo(accessory);
    }

    /**
     * Goes through refreshStreamAccessory to the model's refreshAccessory.
     */
    public void refreshAccessory(Accessory accessory) {
        refreshStreamAccessory(accessory);
    }

    /**
     * A mount change is still pending, so the shown mount text stays.
     */
    public boolean shouldSkipMountDescription(Accessory accessory) {
        return isAccessoryOverride(accessory);
    }

    public boolean isStreamChangePending(String accessoryId) {
        return isStreamStateChanged(accessoryId);
    }

    public boolean hasNotificationsOverride(String accessoryId) {
        return isRegistered(accessoryId);
    }

    public MicrophoneLevel toMicrophoneLevel(Integer saved) {
        return toStreamQuality(saved);
    }

    public boolean isFovSupported(Accessory accessory) {
        // Field-of-view support uses the Comet alert rule: a Comet camera with PIR wake-up off, or
        // one whose firmware supports FOV change.
        return isCometPirAlert(accessory);
    }

    public boolean isFirmwareUpdateAvailable(Accessory accessory) {
        // True when a newer firmware is known for the camera, through FirmwareUpdateManager.
        return isFirmwareAtLeast(accessory);
    }

    public boolean isPrivacyModeSupported(Accessory accessory) {
        return isFirmwareSupported(accessory);
    }

    public boolean supportsResolution(Accessory accessory, Resolution targetRes) {
        return isResolutionAllowed(accessory, targetRes);
    }

    public boolean canChangeResolution(Accessory accessory) {
        // Returns whether the camera's firmware supports resolution changes.
        return needsFirmwareUpdate(accessory);
    }

    /**
     * Asks the server for the camera's next firmware and offers it.
     */
    public void openFirmwareDetails(Accessory accessory) {
        // Calls the model's checkFirmware, which takes no target version, unlike this class's
        // checkFirmware.
        getModel().checkFirmware(accessory);
    }

    /**
     * Updates to the firmware that privacy mode needs.
     */
    public void enablePrivacyMode(Accessory accessory) {
        checkFirmware(accessory);
    }

    /**
     * Updates to the firmware that the resolution change needs.
     */
    public void updateFirmware(Accessory accessory) {
        checkLatestFirmware(accessory);
    }

    /**
     * The hidden gesture on the firmware row: the list of firmware to pick from.
     */
    public void onFirmwareItemGesture(Accessory accessory) {
        // Reaches showModelNumber, which resets the firmware updater and opens the dialog with the
        // model number.
        showModelNumber(accessory);
    }

    /**
     * The hidden gesture on the camera name row.
     */
    public void onCameraNameItemGesture(Accessory accessory) {
        // Reaches refreshStream, which opens the dialog with the node id, accessory id and time
        // zone.
        refreshStream(accessory);
    }
}
