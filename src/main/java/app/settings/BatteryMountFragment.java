/*
 * Shows battery-camera mount presets as radio buttons and lets the user switch to the default or
 * like-wired preset. onViewCreated builds three maps keyed by MountOption that link each option to
 * its label, radio button and spinner. bindAccessory then copies the accessory's current
 * configuration into the CUSTOM constant's fields, checks the preset whose values all match, and
 * rewrites every label's bullet summary. Clicking a preset radio asks the injected configurator
 * for an update entry and sends it through the settings view model. The CUSTOM enum constant is
 * mutable state shared by every instance of this fragment.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.VideoStream;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import accessory.config.NightVisionMode;
import app.accessory.settings.CameraSettingsConfigurator;
import app.viewmodel.AccessorySettingsViewModel;
import app.accessory.ui.ConfigurationEntry;
import logging.Logger2;

public class BatteryMountFragment extends AccessoryMountFragment {

    /**
     * Configurator that builds mode updates and accessory snapshots. getMountStore returns it, and
     * BatteryMountFragmentInjector assigns it.
     */
    @Inject CameraSettingsConfigurator presenter;

    private TextView batteryLevelText;
    private TextView defaultText;
    private TextView wiredText;
    private RadioButton defaultRadio;
    private RadioButton wiredRadio;
    private ProgressBar defaultSpinner;
    private ProgressBar wiredSpinner;
    private ImageView batteryIcon;
    /**
     * The three maps below each hold one entry per MountOption. They are filled in onViewCreated
     * and set to null in onDestroyView, so they can only be used while the view exists.
     */
    private Map<MountOption, TextView> mountLabels;
    private Map<MountOption, RadioButton> mountRadios;
    private Map<MountOption, ProgressBar> mountSpinners;
    private RadioGroup mountOptions;
    private TextView batteryMountText;

    /**
     * Each preset bundles a label, a resolution label resource, a maximum clip length, a field of
     * view, a night-vision mode, and LED and live-view label resources. DEFAULT and WIRED keep
     * their fixed values. CUSTOM's values are overwritten by applyConfiguration to mirror the
     * camera, and isMountMatching compares the other presets against it.
     */
    public enum MountOption {
        DEFAULT(R.string.settings_accessory_default, R.string.settings_accessory_resolution_level_720, 10, FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_disabled, R.string.settings_accessory_mount_selection_liveview_auto_timeout),
        WIRED(R.string.settings_accessory_like_wired, R.string.settings_accessory_resolution_level_720, 0, FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_enabled, R.string.settings_accessory_mount_selection_liveview_no_timeout),
        CUSTOM(R.string.settings_accessory_custom_mount, R.string.settings_accessory_resolution_level_720, 0, FieldOfView.MAX_180, NightVisionMode.AUTO, R.string.settings_accessory_mount_disabled, R.string.settings_accessory_mount_selection_liveview_auto_timeout);

        /**
         * These fields are neither private nor final so that applyConfiguration can reassign
         * CUSTOM's values. Because enum constants are single instances, every reader sees those
         * changes.
         */
        int labelRes;
        int resolutionRes;
        int maxClipLength;
        FieldOfView fieldOfView;
        NightVisionMode nightVision;
        int ledRes;
        int liveviewRes;

        MountOption(int labelRes, int resolutionRes, int maxClipLength, FieldOfView fieldOfView, NightVisionMode nightVision, int ledRes, int liveviewRes) {
            this.labelRes = labelRes;
            this.resolutionRes = resolutionRes;
            this.maxClipLength = maxClipLength;
            this.fieldOfView = fieldOfView;
            this.nightVision = nightVision;
            this.ledRes = ledRes;
            this.liveviewRes = liveviewRes;
        }

        public FieldOfView getFieldOfView2() {
            return fieldOfView;
        }

        /**
         * Maps the resolution label back to a stream resolution. Any resource other than the 360
         * and 1080 labels yields 720P.
         */
        public VideoStream.VideoResolution getVideoResolution2() {
            if (resolutionRes == R.string.settings_accessory_resolution_level_360) {
                return VideoStream.VideoResolution.RESOLUTION_360P;
            }
            if (resolutionRes == R.string.settings_accessory_resolution_level_1080) {
                return VideoStream.VideoResolution.RESOLUTION_1080P;
            }
            return VideoStream.VideoResolution.RESOLUTION_720P;
        }

        public int getMaxClipLength() {
            return maxClipLength;
        }

        public NightVisionMode getNightVision() {
            return nightVision;
        }

        /**
         * The LED state is stored as a label resource, so the mount counts as enabled only when
         * ledRes is the enabled label. Of the fixed values, only WIRED's is enabled. CUSTOM's is
         * enabled only if applyConfiguration set it so.
         */
        public boolean isMountEnabled() {
            if (ledRes == R.string.settings_accessory_mount_enabled) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the preset whose radio is checked, scanning the HashMap in its unspecified order. If
     * no radio is checked, it falls back to CUSTOM.
     */
    private MountOption selectedMount() {
        for (Map.Entry<MountOption, RadioButton> entry : mountRadios.entrySet()) {
            if (entry.getValue().isChecked()) {
                return entry.getKey();
            }
        }
        return MountOption.CUSTOM;
    }

    public static BatteryMountFragment newInstance(String accessoryId) {
        BatteryMountFragment fragment = new BatteryMountFragment();
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    /**
     * Only the default and like-wired radios get this listener, so a click on the custom radio
     * triggers nothing here.
     */
    private class MountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == defaultRadio) {
                applyMount(MountOption.DEFAULT);
                refreshAccessory();
            } else if (view == wiredRadio) {
                applyMount(MountOption.WIRED);
                refreshAccessory();
            }

        }
    }

    /**
     * CUSTOM is skipped because it only mirrors the device. A null update from the configurator
     * means nothing is sent to the view model.
     */
    private void applyMount(MountOption mount) {
        if (mount != MountOption.CUSTOM) {
            ConfigurationEntry update = getMountStore().buildModeUpdate(getAccessory(), mount);
            if (update != null) {
                getMountPresenter().setAction(getAccessory(), update);
            }
        }
    }

    @Override
    protected void enableMountOptions() {
        super.enableMountOptions();
        // Rewrites the custom description from CUSTOM's values, which applyConfiguration has just
        // set, so the text matches the device.
        descriptionView.setText(buildSummary("", MountOption.CUSTOM));
    }

    @Override
    public void updateRadioState(boolean disabled, boolean spinning) {
        // Controls are opaque and enabled only when neither disabled nor spinning. Otherwise every
        // child of the group is disabled and the group is dimmed to half alpha.
        mountOptions.setAlpha(!disabled && !spinning ? 1 : 0.5f);
        for (int i = 0; i < mountOptions.getChildCount(); ++i) {
            mountOptions.getChildAt(i).setEnabled(!disabled && !spinning);
        }
        MountOption selectedMount = selectedMount();
        // Only the checked preset's spinner shows, and only while spinning. For example, with
        // WIRED checked and spinning true, the WIRED spinner is visible and the other two are
        // invisible.
        for (Map.Entry<MountOption, ProgressBar> entry : mountSpinners.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == selectedMount && spinning ? View.VISIBLE : View.INVISIBLE);
        }
        super.updateRadioState(disabled, spinning);
    }

    @Override
    public void bindAccessory(Accessory camera) {
        if (camera == null) {
            return;
        }

        if (!camera.isBatteryMount()) {
            Logger2.tag(getClass().getSimpleName()).log("Mount is not battery.");
            return;
        }

        // Without a configuration, applyConfiguration(null) fills CUSTOM with fallback values and
        // the battery level reads 0.
        Configuration configuration = getMountStore().buildAccessory(camera).configuration;
        if (configuration != null) {
            applyConfiguration(configuration);
            showBatteryLevel(configuration.getBatteryLevel());
        } else {
            applyConfiguration(null);
            showBatteryLevel(0);
        }
        updateMountLabels();
    }


    @Override
    public void onDestroyView() {
        // Drops the references to the destroyed view's widgets, including the inherited spinner,
        // before the superclass tears the view down.
        batteryLevelText = null;
        defaultText = null;
        wiredText = null;
        defaultRadio = null;
        wiredRadio = null;
        defaultSpinner = null;
        wiredSpinner = null;
        progressBar = null;
        mountLabels = null;
        mountRadios = null;
        mountSpinners = null;
        mountOptions = null;
        batteryIcon = null;
        batteryMountText = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The maps and widgets are filled before super.onViewCreated runs at the end of this
        // method.
        mountLabels = new HashMap<>();
        mountRadios = new HashMap<>();
        mountSpinners = new HashMap<>();

        batteryIcon = getView().findViewById(R.id.battery_camera_icon);
        batteryMountText = getView().findViewById(R.id.tv_battery_mount);
        mountOptions = getView().findViewById(R.id.camera_mount_options);
        batteryLevelText = getView().findViewById(R.id.tv_battery_level);
        titleView = getView().findViewById(R.id.tv_camera_name);
        defaultText = getView().findViewById(R.id.tv_default);
        wiredText = getView().findViewById(R.id.tv_like_wired);
        descriptionView = getView().findViewById(R.id.tv_mount_custom);
        mountLabels.put(MountOption.DEFAULT, defaultText);
        mountLabels.put(MountOption.WIRED, wiredText);
        // The custom option's label is the inherited description view.
        mountLabels.put(MountOption.CUSTOM, descriptionView);

        defaultRadio = getView().findViewById(R.id.rb_default);
        defaultRadio.setOnClickListener(new MountClickListener());
        wiredRadio = getView().findViewById(R.id.rb_like_wired);
        wiredRadio.setOnClickListener(new MountClickListener());
        // The custom radio gets no click listener; the map only lets selectedMount read its
        // checked state.
        mountRadio = getView().findViewById(R.id.rb_mount_custom);
        mountRadios.put(MountOption.DEFAULT, defaultRadio);
        mountRadios.put(MountOption.WIRED, wiredRadio);
        mountRadios.put(MountOption.CUSTOM, mountRadio);
        defaultSpinner = getView().findViewById(R.id.pb_default_spinner);
        wiredSpinner = getView().findViewById(R.id.pb_like_wired_spinner);
        progressBar = getView().findViewById(R.id.pb_custom_spinner);
        mountSpinners.put(MountOption.DEFAULT, defaultSpinner);
        mountSpinners.put(MountOption.WIRED, wiredSpinner);
        mountSpinners.put(MountOption.CUSTOM, progressBar);
        super.onViewCreated(view, savedInstanceState);
    }


    public void updateMountLabels() {
        // When the accessibility helper reports enabled, every label is greyed and every radio is
        // disabled. Nothing here re-enables them when the helper is off.
        boolean isAccessibility = accessibilityHelper.isEnabled();
        for (Map.Entry<MountOption, TextView> item: mountLabels.entrySet()) {
            TextView label = item.getValue();
            // Each label becomes a bullet list built from its own preset's values, starting from
            // an empty description.
            label.setText(buildSummary("", item.getKey()));
            if (isAccessibility) {
                label.setTextColor(getResources().getColor(R.color.settings_light_gray));
                mountRadios.get(item.getKey()).setEnabled(false);
            }
        }
    }



    /**
     * Reads the device configuration, or fixed fallbacks when it is null, and stores the values in
     * CUSTOM. It then checks DEFAULT or WIRED if one matches exactly; otherwise it enables the
     * custom option. It needs onViewCreated to have run, because it touches defaultRadio and
     * wiredRadio.
     */
    public void applyConfiguration(Configuration configuration) {
        VideoStream.VideoResolution resolution;
        int maxClipLength;
        FieldOfView fieldOfView;
        NightVisionMode mode;
        boolean led;
        boolean liveview;

        if (configuration != null) {
            resolution = configuration.getVideoStream().getVideoResolution();
            maxClipLength = configuration.getPirMaxClipLength();
            fieldOfView = configuration.getSoftwarePtz().getFieldOfView(configuration.getFirmwareVersion());
            // Night-vision mode depends on the firmware version as well as the night-vision and IR
            // LED flags, so it is resolved rather than read directly.
            mode = new MountModeResolver().resolveMode(configuration.getFirmwareVersion(), configuration.isNightVisionEnabled(),
                    configuration.getNightVisionIrLedsEnabled());
            led = configuration.getLedEnabled();
            liveview = configuration.isPirWakeUp();

        } else {
            // These fallbacks reproduce DEFAULT exactly: 720, clip length 10, MAX_180, AUTO, LED
            // disabled and live-view auto-timeout. A null configuration therefore checks the
            // default radio.
            resolution = VideoStream.VideoResolution.RESOLUTION_720P;
            maxClipLength = 10;
            fieldOfView = FieldOfView.MAX_180;
            mode = NightVisionMode.AUTO;
            led = false;
            liveview = true;

        }
        // Resolution is stored as its label resource. Any value other than 360P and 1080P,
        // including 720P, becomes the 720 label.
        if (resolution == VideoStream.VideoResolution.RESOLUTION_360P) {
            MountOption.CUSTOM.resolutionRes = R.string.settings_accessory_resolution_level_360;
        } else if (resolution == VideoStream.VideoResolution.RESOLUTION_1080P) {
            MountOption.CUSTOM.resolutionRes = R.string.settings_accessory_resolution_level_1080;
        } else {
            MountOption.CUSTOM.resolutionRes = R.string.settings_accessory_resolution_level_720;
        }
        MountOption.CUSTOM.maxClipLength = maxClipLength;
        MountOption.CUSTOM.fieldOfView = fieldOfView;
        MountOption.CUSTOM.nightVision = mode;
        MountOption.CUSTOM.ledRes = led ?
                R.string.settings_accessory_mount_enabled :
                R.string.settings_accessory_mount_disabled ;
        // PIR wake-up true maps to the auto-timeout label, and false maps to the no-timeout label.
        MountOption.CUSTOM.liveviewRes =
                liveview ? R.string.settings_accessory_mount_selection_liveview_auto_timeout :
                        R.string.settings_accessory_mount_selection_liveview_no_timeout ;

        // DEFAULT is tried first. For example, 720, clip length 10, MAX_180, AUTO, LED off and
        // auto-timeout checks DEFAULT. The same values with clip length 30, LED on and no-timeout
        // check WIRED.
        if (isMountMatching(MountOption.DEFAULT)) {
            defaultRadio.setChecked(true);
            disableMountOptions();
        } else if (isMountMatching(MountOption.WIRED)) {
            wiredRadio.setChecked(true);
            disableMountOptions();
        } else {
            enableMountOptions();
        }
    }

    /**
     * Compares a preset with CUSTOM field by field. Resolution, LED and live view are compared as
     * resource ids, and field of view and night vision as enum identity.
     */
    protected boolean isMountMatching(MountOption mount) {
        // The wired preset does not compare the maximum clip length
        if (mount == MountOption.WIRED) {
            return mount.fieldOfView == MountOption.CUSTOM.fieldOfView &&
                    mount.resolutionRes == MountOption.CUSTOM.resolutionRes &&
                    mount.nightVision == MountOption.CUSTOM.nightVision &&
                    mount.ledRes == MountOption.CUSTOM.ledRes &&
                    mount.liveviewRes == MountOption.CUSTOM.liveviewRes;
        } else {
            return mount.fieldOfView == MountOption.CUSTOM.fieldOfView &&
                    mount.resolutionRes == MountOption.CUSTOM.resolutionRes &&
                    mount.maxClipLength == MountOption.CUSTOM.maxClipLength &&
                    mount.nightVision == MountOption.CUSTOM.nightVision &&
                    mount.ledRes == MountOption.CUSTOM.ledRes &&
                    mount.liveviewRes == MountOption.CUSTOM.liveviewRes;
        }

    }

    /**
     * Appends bullet lines to description. A preset other than WIRED with a live-view timeout
     * lists its resolution and formatted maximum recording length. WIRED, or any preset with no
     * timeout, instead starts with a battery warning and the resolution, and leaves out the clip
     * length. Field of view, night vision, LED and live-view lines follow in every case.
     */
    protected CharSequence buildSummary(CharSequence description, MountOption mount) {
        CharSequence builder = description;

        if (mount != MountOption.WIRED && mount.liveviewRes != R.string.settings_accessory_mount_selection_liveview_no_timeout) {
            builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_resolution)
                    + " " + getResources().getString(mount.resolutionRes));
            builder = appendBulletText(builder,
                    String.format(getResources().getString(R.string.settings_accessory_mount_selection_max_recording_length), mount.maxClipLength));
        } else {
            builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_battery_not_long_last));
            builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_resolution)
                    + " " + getResources().getString(mount.resolutionRes));
        }
        builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_motion_detection_and_fov)
                + " " + getResources().getString(mount.fieldOfView.getDescriptionResId()));
        builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_night_vision)
                + " " + mount.nightVision.getTitle(getResources()));
        builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_led)
                + " " + getResources().getString(mount.ledRes));
        builder = appendBulletText(builder, getResources().getString(R.string.settings_accessory_mount_selection_liveview)
                + " " + getResources().getString(mount.liveviewRes));
        return builder;
    }

    @Override
    protected String getMountLabel() {
        return getResources().getString(R.string.settings_accessory_custom_mount);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_battery_mount_settings;
    }

    @Override
    public CameraSettingsConfigurator getMountStore() {
        return presenter;
    }

    /**
     * Formats the level into the battery-level string. bindAccessory passes 0 when there is no
     * configuration.
     */
    public void showBatteryLevel(int batteryLevel) {
        batteryLevelText.setText(String.format(
                getResources().getString(R.string.settings_accessory_mount_battery_level),
                batteryLevel));
    }

    /**
     * Mount changes go through the shared settings view model.
     */
    public AccessorySettingsViewModel getMountPresenter() {
        return getViewModel();
    }
}
