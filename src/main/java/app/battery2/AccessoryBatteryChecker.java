/*
 * Answers battery questions about an Accessory by delegating to rule objects, and picks an icon
 * selector by whether the accessory is a comet. Each rule instance is created once and reused.
 * Every query first loads the accessory, and any range or preferences, into the rule, then calls
 * matches, so each answer depends on that call order.
 */
package app.battery2;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class AccessoryBatteryChecker {

    SimpleBatteryRule simpleRule;
    FirstLowBatteryRule firstLowRule;
    CometBatteryRule cometRule;
    BatteryLevelRangeRule pirWakeUpRule;


    private final int highLevel;
    private final int midLevel;
    private final int lowLevel;
    private final int zeroLevel;

    IconSelector cometIconSelector;
    IconSelector pirIconSelector;


    /**
     * Levels 5, 2, 1 and 0 are the bounds handed to the range rule for the PIR checks.
     */
    public AccessoryBatteryChecker() {
        highLevel = 5;
        midLevel = 2;
        lowLevel = 1;
        zeroLevel = 0;
        this.simpleRule = new SimpleBatteryRule();
        this.firstLowRule = new FirstLowBatteryRule();
        this.cometRule = new CometBatteryRule();
        this.pirWakeUpRule = new BatteryLevelRangeRule();
        this.cometIconSelector = new CometIconSelector();
        this.pirIconSelector = new PirIconSelector();
    }

    public Integer batteryIcon(Accessory accessory) {
        return (accessory.isComet() ? cometIconSelector : pirIconSelector).selectIcon(accessory);
    }

    public boolean isCriticalPir(Accessory accessory) {
        // withRange takes the upper bound first. Critical here means a level from 0 to 1, and
        // isLowPir means a level from 2 to 5. The shared rule is reconfigured on every call.
        return pirWakeUpRule.withRange(lowLevel, zeroLevel).withAccessory(accessory).matches();
    }

    public boolean isLowPir(Accessory accessory) {
        return pirWakeUpRule.withRange(highLevel, midLevel).withAccessory(accessory).matches();
    }

    public boolean isCometLow(Accessory accessory) {
        return cometRule.withAccessory(accessory).matches();
    }

    public boolean shouldNotifyFirstLow(Accessory accessory, ApplicationPreferences preferences) {
        return firstLowRule.withPreferences(preferences).withAccessory(accessory).matches();
    }

    public boolean isSimpleLow(Accessory accessory) {
        return simpleRule.withAccessory(accessory).matches();
    }


}
