/*
 * The fragment is built only through newInstance, which stores the type, the ids and the rule's
 * device ids in the arguments. onViewCreated rebuilds the rule from those arguments, asks the view
 * model for the rows, and wires each checkbox to write straight into its AutomationRuleDevice.
 * save then hands that same devices list to the view model method chosen by the type.
 */
package app.rules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import app.base.BaseScreenFragment;
import app.settings.ContentLayoutProvider;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.AutomationRuleDevice;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per opted-in phone, checked when the phone is part of the rule. Save sends the checked
 * phones as the rule's devices (the rule is on when any is checked) and goes back; the smart
 * location screen reloads once the save succeeds.
 */
public class AutomationRulesFragment extends BaseScreenFragment implements ContentLayoutProvider {

    /**
     * Rule types stored under ARG_TYPE; they choose both the title and the view model method that
     * save calls.
     */
    static final int TYPE_STREAM = 0;
    static final int TYPE_DEVICE = 1;
    static final int TYPE_PRIVACY = 2;

    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_DEVICE_ID = "ARG_DEVICE_ID";
    private static final String ARG_ACCESSORY_ID = "ARG_ACCESSORY_ID";
    private static final String ARG_RULE_DEVICES = "ARG_RULE_DEVICES";
    private static final String ARG_RULES_SET = "ARG_RULES_SET";

    /**
     * Outlives the view. The checkboxes mutate these objects, so save reads the user's choices
     * from here, not from the views.
     */
    private final List<AutomationRuleDevice> devices = new ArrayList<>();
    private LinearLayout rows;

    static AutomationRulesFragment newInstance(int type, String deviceId, String accessoryId, LocationAutomationRules rules, boolean rulesAlreadySet) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putString(ARG_DEVICE_ID, deviceId);
        bundle.putString(ARG_ACCESSORY_ID, accessoryId);
        // The rules are kept as their device ids, so they survive recreation.
        ArrayList<String> ids = new ArrayList<>();
        // Null rules or null deviceIds give an empty list, which onViewCreated reads as a rule
        // that is off.
        if (rules != null && rules.deviceIds != null) {
            ids.addAll(rules.deviceIds);
        }
        bundle.putStringArrayList(ARG_RULE_DEVICES, ids);
        bundle.putBoolean(ARG_RULES_SET, rulesAlreadySet);
        AutomationRulesFragment fragment = new AutomationRulesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(rows);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.settings_accessory_dialog_ok);
        save.setOnClickListener(v -> save());
        content.addView(save);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocationAutomationRules rules = new LocationAutomationRules();
        for (String id : getArguments().getStringArrayList(ARG_RULE_DEVICES)) {
            rules.addDeviceId(id);
        }
        // Enabled exactly when at least one device id was stored: ids [a] give true, [] gives
        // false.
        rules.enabled = !rules.isDevicesEmpty();
        // Cleared first because onViewCreated runs again when the view is recreated, e.g. on
        // returning from the back stack. Checking boxes does not change the arguments, so unsaved
        // checks are lost then.
        devices.clear();
        // getDevicesByRule decides the rows and each row's initial isActive from the rule, this
        // camera and this phone.
        devices.addAll(getViewModel().getDevicesByRule(rules, getAccessoryId(), getDeviceId()));
        // On first setup this phone starts checked, as the rule is being turned on from it.
        if (!getArguments().getBoolean(ARG_RULES_SET)) {
            for (AutomationRuleDevice device : devices) {
                if (device.deviceId != null && device.deviceId.equals(getDeviceId())) {
                    device.isActive = true;
                }
            }
        }
        // Drops any rows left from a previous view before one checkbox per device is added in list
        // order.
        rows.removeAllViews();
        for (AutomationRuleDevice device : devices) {
            CheckBox row = new CheckBox(getContext());
            row.setText(device.name);
            row.setChecked(device.isActive);
            row.setOnCheckedChangeListener((button, checked) -> device.isActive = checked);
            rows.addView(row);
        }
    }

    private void save() {
        String accessoryId = getAccessoryId();
        // TYPE_DEVICE and any unknown type fall to the notifications rule, which is the only call
        // that also gets this phone's id.
        switch (getArguments().getInt(ARG_TYPE)) {
            case TYPE_STREAM:
                getViewModel().setStreamAutoRulesDevices(accessoryId, devices);
                break;
            case TYPE_PRIVACY:
                getViewModel().setPrivacyAutoRulesDevices(accessoryId, devices);
                break;
            default:
                getViewModel().setAutoNotificationsRuleDevices(accessoryId, getDeviceId(), devices);
                break;
        }
        // Goes back right after handing the devices over, without waiting for the save result.
        // getFragmentManager is null when the fragment is not attached, and then the screen stays.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private String getDeviceId() {
        return getArguments().getString(ARG_DEVICE_ID);
    }

    private String getAccessoryId() {
        return getArguments().getString(ARG_ACCESSORY_ID);
    }

    @Override
    public int getTitleId() {
        // Same mapping as save: anything but stream or privacy gets the notifications rule title.
        switch (getArguments().getInt(ARG_TYPE)) {
            case TYPE_STREAM:
                return R.string.settings_smart_location_auto_camera;
            case TYPE_PRIVACY:
                return R.string.settings_smart_location_auto_privacy;
            default:
                return R.string.settings_smart_location_auto_notifications;
        }
    }
}
