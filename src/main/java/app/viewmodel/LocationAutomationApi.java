/*
 * Contract for location-based automation. Two LiveData streams report automation loads and rule
 * puts. The methods switch automation, single rules and location per account, update, remove,
 * compute and save the devices tied to a rule type, delete a rule, build a text summary, and
 * report whether a rule is enabled or active.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.AutomationRuleDevice;
import com.garnelix.circle.data.core.vo.LocationAutomationResult;
import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.core.vo.PutRulesResult;
import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import java.util.List;

public interface LocationAutomationApi {
    public LiveData<LocationAutomationResult> getLocationAutomationResult();
    public LiveData<PutRulesResult> getPutRulesResult();

    /**
     * Takes userLocationId as well as the rule type; removeRuleDevices takes only the type.
     */
    public void updateRuleDevices(String ruleType, String userLocationId, List<AutomationRuleDevice> ruleDevices);

    public void removeRuleDevices(String ruleType, List<AutomationRuleDevice> ruleDevices);


    public void setAutomationEnabled(String accountId, boolean enabled);

    public void setRuleEnabled(String accountId, String ruleType, boolean enabled);

    public void setLocationEnabled(String accountId, boolean enabled);

    public String buildRuleSummary(String accountId, LocationAutomationRules locationAutomationRules, List<RegisteredDevice> registeredDevices);

    public void deleteRule(String accountId, String ruleType);

    /**
     * Takes the rules, the device location statuses and the registered devices, and returns the
     * same AutomationRuleDevice list type that saveRules and updateRuleDevices accept.
     */
    public List<AutomationRuleDevice> computeRules(String ruleType, LocationAutomationRules locationAutomationRules, List<DeviceLocationStatus> deviceLocationStatuses, List<RegisteredDevice> registeredDevices);

    public void saveRules(String accountId, List<AutomationRuleDevice> ruleDevices);

    /**
     * Keyed by userLocationId alone, unlike isRuleActive, which takes an account id and a rule
     * type.
     */
    boolean isRuleEnabled(String userLocationId);

    boolean isRuleActive(String accountId, String ruleType);
}
