/*
 * Shows the wired camera mount settings as radio options for three preset mounts plus a custom
 * one, each labelled with its field of view, night vision mode and LED status. bindAccessory
 * resolves the accessory through the mount store. applyConfiguration then copies the
 * configuration's mount key and settings into the shared CameraMount.CUSTOM object, checks the
 * first preset whose key and settings match, or falls back to the custom radio. Tapping a preset
 * sends its stored configuration through the view model and refreshes the accessory. The title,
 * radio and spinner maps keyed by mount are built in onViewCreated and released in onDestroyView.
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
import com.garnelix.circle.domain.model.accessory.FieldOfView;

import java.util.HashMap;
import java.util.Map;

import accessory.config.CameraMount;
import accessory.config.NightVisionMode;

import app.accessory.settings.MountConfigHelper;
import app.accessory.ui.ConfigurationEntry;

import logging.Logger2;

public class WiredMountSettingsFragment extends AccessoryMountFragment {

    /**
     * Set by the members injector and returned by getMountStore.
     */
    MountConfigHelper configRepository;

    private ImageView mountIcon;

    private TextView mountTitle;

    private TextView standardTitle;

    private TextView windowTitle;

    private TextView wallPlugTitle;

    private RadioButton standardRadio;

    private RadioButton windowRadio;

    private RadioButton wallPlugRadio;

    private RadioGroup mountOptions;

    private ProgressBar standardSpinner;

    private ProgressBar windowSpinner;

    private ProgressBar wallPlugSpinner;

    /**
     * Each of the three maps holds the same four mounts as keys, so a key taken from one can be
     * looked up in the others.
     */
    private Map<CameraMount, TextView> mountTitles;

    private Map<CameraMount, RadioButton> mountRadios;

    private Map<CameraMount, ProgressBar> mountSpinners;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wired_mount_settings;
    }

    //Show the title and icon of the given mount type
    private void showMountType(CameraMount mountType) {
        // Matches on key strings, so CUSTOM whose key was copied from a preset's key gets that
        // preset's title and icon; e.g. CUSTOM.key equal to WINDOW.key shows the window title.
        if (mountType.key.equals(CameraMount.WINDOW.key)) {
            mountTitle.setText(getResources().getString(R.string.settings_accessory_camera_mount_window));
            mountIcon.setImageDrawable(getResources().getDrawable(2131231101));
        } else if (mountType.key.equals(CameraMount.WALL_PLUG.key)) {
            mountTitle.setText(getResources().getString(R.string.settings_accessory_camera_mount_plug));
            mountIcon.setImageDrawable(getResources().getDrawable(2131231099));
        } else if (mountType.key.equals(CameraMount.STANDARD.key)) {
            mountTitle.setText(getResources().getString(R.string.settings_accessory_camera_mount_wired));
            mountIcon.setImageDrawable(getResources().getDrawable(2131231104));
        } else {
            // Any other key uses the decorative mount title with the standard icon.
            mountTitle.setText(getDecorativeMountTitle());
            mountIcon.setImageDrawable(getResources().getDrawable(2131231104));
        }
    }

    @Override
    public MountConfigHelper getMountStore() {
        return configRepository;
    }

    /**
     * Falls back to CUSTOM when no radio is checked.
     */
    private CameraMount getCheckedMountType() {
        for (Map.Entry<CameraMount, RadioButton> entry : mountRadios.entrySet()) {
            if (entry.getValue().isChecked()) {
                return entry.getKey();
            }
        }
        return CameraMount.CUSTOM;
    }

    /**
     * Needs a bound accessory with a configuration; an empty decorative mount falls back to the
     * standard mount's title.
     */
    private String getDecorativeMountTitle() {
        String decorativeMount = getAccessory().configuration.getDecorativeMount();
        if (decorativeMount.isEmpty()) {
            decorativeMount = getResources().getString(CameraMount.STANDARD.titleRes);
        }

        return decorativeMount;
    }

    private void onMountChecked(RadioGroup radioGroup, int checkedId) {
        //Change UI to reflect the checked mount
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View radioButton = radioGroup.getChildAt(i);
            if (radioButton.getId() == checkedId) {
                if (radioButton == standardRadio) {
                    showMountType(CameraMount.STANDARD);
                } else if (radioButton == windowRadio) {
                    showMountType(CameraMount.WINDOW);
                } else if (radioButton == wallPlugRadio) {
                    showMountType(CameraMount.WALL_PLUG);
                } else {
                    // The custom radio follows CUSTOM.key, which applyConfiguration sets to the
                    // configuration's decorative mount, so it shows a preset's title when the keys
                    // are equal.
                    if (CameraMount.CUSTOM.key.equals(CameraMount.STANDARD.key)) {
                        showMountType(CameraMount.STANDARD);
                    } else if (CameraMount.CUSTOM.key.equals(CameraMount.WINDOW.key)) {
                        showMountType(CameraMount.WINDOW);
                    } else if (CameraMount.CUSTOM.key.equals(CameraMount.WALL_PLUG.key)) {
                        showMountType(CameraMount.WALL_PLUG);
                    } else {
                        showMountType(CameraMount.CUSTOM);
                    }
                }
            }
        }
    }

    public static WiredMountSettingsFragment newInstance(String accessoryId) {
        WiredMountSettingsFragment fragment = new WiredMountSettingsFragment();
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    private void selectMount(CameraMount mountType) {
        String mountTypeString = mountType.key;

        // CUSTOM is never sent, and when the store returns no entry for a preset nothing is sent
        // either.
        if (mountType != CameraMount.CUSTOM) {
            ConfigurationEntry config = getMountStore().getMountConfig(getAccessory(), mountType, mountTypeString);
            if (config != null) {
                getViewModel().setAction(getAccessory(), config);
            }
        }
    }

    /**
     * Appends three bullet lines in a fixed order: field of view, night vision mode, then LED
     * status; for CUSTOM these come from the values applyConfiguration wrote.
     */
    protected CharSequence appendMountDetails(CharSequence originalText, CameraMount cameraMount) {
        CharSequence textToAppend = getResources().getString(R.string.settings_accessory_mount_selection_motion_detection_and_fov) + " "
                + getResources().getString(cameraMount.fieldOfView.getDescriptionResId());

        textToAppend = appendBulletText(originalText, textToAppend.toString());

        textToAppend = appendBulletText(textToAppend, getResources().getString(R.string.settings_accessory_mount_selection_night_vision) + " "
                + cameraMount.nightVisionMode.getTitle(getResources()));

        textToAppend = appendBulletText(textToAppend, getResources().getString(R.string.settings_accessory_mount_selection_led) + " "
                + getResources().getString(cameraMount.statusRes));

        return textToAppend;
    }

    @Override
    protected void enableMountOptions() {
        super.enableMountOptions();
        // The custom description is rebuilt from CUSTOM's current settings once the options are
        // enabled.
        descriptionView.setText(appendMountDetails("", CameraMount.CUSTOM));

    }

    @Override
    protected String getMountLabel() {
        //Show a custom mount if the current mount doesn't match any pre-existing mount.
        //If the current mount matches another mount, title of that mount is used.
        String selectedMount = getDecorativeMountTitle();

        // Any preset whose key equals CUSTOM.key, other than CUSTOM itself, replaces the
        // decorative title with its own title.
        for (Map.Entry<CameraMount, RadioButton> entry : mountRadios.entrySet()) {
            if (entry.getKey().key.equals(CameraMount.CUSTOM.key) && !entry.getKey().equals(CameraMount.CUSTOM)) {
                selectedMount = getResources().getText(entry.getKey().titleRes).toString();
            }
        }

        return String.format(getResources().getString(R.string.settings_accessory_custom_mount_others), selectedMount);
    }

    /**
     * Attached to the three preset radios only; the custom radio gets no click listener here, so
     * tapping it sends nothing.
     */
    private class MountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == standardRadio) {
                selectMount(CameraMount.STANDARD);
                refreshAccessory();
            } else if (v == windowRadio) {
                selectMount(CameraMount.WINDOW);
                refreshAccessory();
            } else if (v == wallPlugRadio) {
                selectMount(CameraMount.WALL_PLUG);
                refreshAccessory();
            }
        }
    }

    @Override
    public void updateRadioState(boolean isPowerUpdating, boolean radioEnabled) {
        //Change opacity of content based on whether accessory is being updated to reflect UI is disabled
        mountOptions.setAlpha(isPowerUpdating || radioEnabled ? (float) 0.5 : 1);

        // Options are enabled only when both flags are false, and the group is dimmed to half
        // opacity otherwise.
        for (int i = 0; i < mountOptions.getChildCount(); i++) {
            View content = mountOptions.getChildAt(i);
            content.setEnabled(!isPowerUpdating && !radioEnabled);
        }
        CameraMount currentMountType = getCheckedMountType();

        for (Map.Entry<CameraMount, ProgressBar> entry : mountSpinners.entrySet()) {
            // Only the checked mount's spinner can show, and only while radioEnabled is true; e.g.
            // WINDOW checked with radioEnabled true shows the window spinner and hides the other
            // three.
            entry.getValue().setVisibility(entry.getKey() == currentMountType ? (radioEnabled ? View.VISIBLE : View.INVISIBLE) : View.INVISIBLE);
        }

        super.updateRadioState(isPowerUpdating, radioEnabled);
    }

    @Override
    public void bindAccessory(final Accessory accessory) {
        if (accessory == null) {
            return;
        }
        // A null accessory is ignored; mounts that are neither wired nor unknown are logged and
        // skipped.
        if (!accessory.isWiredMount() && !accessory.isUnknownMount()) {
            Logger2.tag(this.getClass().getSimpleName()).log("Mount is not wired.");
            return;
        }

        // applyConfiguration must run first, because refreshMountTexts reads the CUSTOM fields it
        // writes.
        applyConfiguration(getMountStore().resolveAccessory(accessory).configuration);
        refreshMountTexts();
    }

    @Override
    public void onDestroyView() {
        // Releases every view and map reference, including the inherited progressBar;
        // onViewCreated builds them again.
        mountIcon = null;
        mountTitle = null;
        standardTitle = null;
        windowTitle = null;
        wallPlugTitle = null;
        standardRadio = null;
        windowRadio = null;
        wallPlugRadio = null;
        mountOptions = null;
        standardSpinner = null;
        windowSpinner = null;
        wallPlugSpinner = null;
        progressBar = null;
        mountTitles = null;
        mountRadios = null;
        mountSpinners = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mountTitles = new HashMap<>();
        mountRadios = new HashMap<>();
        mountSpinners = new HashMap<>();
        mountIcon = getView().findViewById(R.id.iv_wired_mount_icon);
        mountTitle = getView().findViewById(R.id.tv_wired_mount_title);
        mountOptions = getView().findViewById(R.id.camera_mount_options);

        standardTitle = getView().findViewById(R.id.tv_mount_standard);
        windowTitle = getView().findViewById(R.id.tv_mount_window);
        wallPlugTitle = getView().findViewById(R.id.tv_mount_wall_plug);
        descriptionView = getView().findViewById(R.id.tv_mount_custom);

        mountTitles.put(CameraMount.STANDARD, standardTitle);
        mountTitles.put(CameraMount.WINDOW, windowTitle);
        mountTitles.put(CameraMount.WALL_PLUG, wallPlugTitle);
        // The custom entry's text view is descriptionView, the same view enableMountOptions
        // writes.
        mountTitles.put(CameraMount.CUSTOM, descriptionView);

        standardRadio = getView().findViewById(R.id.rb_mount_standard);
        standardRadio.setOnClickListener(new MountClickListener());
        windowRadio = getView().findViewById(R.id.rb_mount_window);
        windowRadio.setOnClickListener(new MountClickListener());
        wallPlugRadio = getView().findViewById(R.id.rb_mount_wall_plug);
        wallPlugRadio.setOnClickListener(new MountClickListener());
        mountRadio = getView().findViewById(R.id.rb_mount_custom);

        mountRadios.put(CameraMount.STANDARD, standardRadio);
        mountRadios.put(CameraMount.WINDOW, windowRadio);
        mountRadios.put(CameraMount.WALL_PLUG, wallPlugRadio);
        mountRadios.put(CameraMount.CUSTOM, mountRadio);

        // Fires for programmatic checks too, so applyConfiguration's setChecked calls also update
        // the title and icon.
        mountOptions.setOnCheckedChangeListener((radioGroup, checkedId) -> onMountChecked(radioGroup, checkedId));

        standardSpinner = getView().findViewById(R.id.pb_standard_spinner);
        windowSpinner = getView().findViewById(R.id.pb_window_spinner);
        wallPlugSpinner = getView().findViewById(R.id.pb_wall_plug_spinner);
        progressBar = getView().findViewById(R.id.pb_custom_spinner);

        mountSpinners.put(CameraMount.STANDARD, standardSpinner);
        mountSpinners.put(CameraMount.WINDOW, windowSpinner);
        mountSpinners.put(CameraMount.WALL_PLUG, wallPlugSpinner);
        mountSpinners.put(CameraMount.CUSTOM, progressBar);

        // super runs last, after all maps and views here are set, so any override it reaches finds
        // them filled.
        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshMountTexts() {
        boolean isAccessibility = accessibilityHelper.isEnabled();

        for (Map.Entry<CameraMount, TextView> entry : mountTitles.entrySet()) {
            TextView view = entry.getValue();
            view.setText(appendMountDetails("", entry.getKey()));
            // With accessibility enabled, every option is grayed and its radio disabled.
            if (isAccessibility) {
                view.setTextColor(getResources().getColor(R.color.settings_light_gray));
                mountRadios.get(entry.getKey()).setEnabled(false);
            }
        }
    }

    public void applyConfiguration(Configuration configuration) {
        String mount;
        FieldOfView fov;
        NightVisionMode nightVision;
        boolean led;

        if (configuration != null) {
            mount = configuration.getDecorativeMount();
            fov = configuration.getSoftwarePtz().getFieldOfView(configuration.getFirmwareVersion());
            MountModeResolver resolver = new MountModeResolver();
            nightVision = resolver.resolveMode(configuration.getFirmwareVersion(), configuration.isNightVisionEnabled(), configuration.getNightVisionIrLedsEnabled());
            led = configuration.getLedEnabled();
        } else {
            mount = CameraMount.STANDARD.getKey();
            fov = FieldOfView.MAX_180;
            nightVision = NightVisionMode.AUTO;
            led = true;
        }

        // CUSTOM is a shared object, so these writes change what every method reading CUSTOM sees,
        // including in other instances of this fragment.
        CameraMount.CUSTOM.key = mount;
        CameraMount.CUSTOM.fieldOfView = fov;
        CameraMount.CUSTOM.nightVisionMode = nightVision;
        int ledStatus = led ? R.string.settings_accessory_mount_enabled : R.string.settings_accessory_mount_disabled;
        CameraMount.CUSTOM.statusRes = ledStatus;

        // An empty decorative mount matches any mount.
        if (matchesMount(mount, CameraMount.STANDARD.key) && matchesConfig(CameraMount.STANDARD)) {
            standardRadio.setChecked(true);
            disableMountOptions();
        } else if (matchesMount(mount, CameraMount.WINDOW.key) && matchesConfig(CameraMount.WINDOW)) {
            windowRadio.setChecked(true);
            disableMountOptions();
        } else if (matchesMount(mount, CameraMount.WALL_PLUG.key) && matchesConfig(CameraMount.WALL_PLUG)) {
            wallPlugRadio.setChecked(true);
            disableMountOptions();
        } else {
            // No preset matches both key and settings, so the custom radio is checked and its
            // options enabled.
            mountRadio.setChecked(true);
            enableMountOptions();
        }
    }

    private boolean matchesMount(final String accessoryMount, final String mountToMatch) {
        return accessoryMount.isEmpty() || accessoryMount.equals(mountToMatch);
    }

    /**
     * Compares a preset's field of view, night vision mode and LED status resource with the values
     * copied into CUSTOM.
     */
    protected boolean matchesConfig(CameraMount mount) {
        return mount.fieldOfView == CameraMount.CUSTOM.fieldOfView &&
                mount.nightVisionMode == CameraMount.CUSTOM.nightVisionMode &&
                mount.statusRes == CameraMount.CUSTOM.statusRes;
    }
}
