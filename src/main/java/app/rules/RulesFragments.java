package app.rules;

import app.base.BaseScreenFragment;

import com.garnelix.circle.data.core.vo.LocationAutomationRules;

/**
 * The screens that pick which phones drive a camera's location rule: camera on/off, privacy, and
 * this phone's alerts. deviceId is this phone's id, accessoryId the camera's.
 */
public class RulesFragments {

    public static BaseScreenFragment streamRulesFragment(String deviceId, String accessoryId, LocationAutomationRules rules, boolean rulesAlreadySet) {
        return AutomationRulesFragment.newInstance(AutomationRulesFragment.TYPE_STREAM, deviceId, accessoryId, rules, rulesAlreadySet);
    }

    public static BaseScreenFragment deviceRulesFragment(String deviceId, String accessoryId, LocationAutomationRules rules, boolean rulesAlreadySet) {
        return AutomationRulesFragment.newInstance(AutomationRulesFragment.TYPE_DEVICE, deviceId, accessoryId, rules, rulesAlreadySet);
    }

    public static BaseScreenFragment privacyRulesFragment(String deviceId, String accessoryId, LocationAutomationRules rules, boolean rulesAlreadySet) {
        return AutomationRulesFragment.newInstance(AutomationRulesFragment.TYPE_PRIVACY, deviceId, accessoryId, rules, rulesAlreadySet);
    }
}
