/*
 * Base for the battery rules. withAccessory snapshots the accessory's type, charging state,
 * battery presence and level, and needsWarning tests that level against inclusive bounds chosen by
 * whether the accessory is a comet. Subclasses supply the bounds and may narrow matches.
 */
package app.battery2;

import com.garnelix.circle.data.network.accessory.models.Accessory;

abstract class BatteryRule {

    private boolean pirWakeUp, comet, charging, hasBattery;
    private int batteryLevel;

    private boolean isLevelInRange() {
        int maxLevel = isComet() ? cometMaxLevel() : maxLevel();
        int minLevel = isComet() ? cometMinLevel() : minLevel();
        return batteryLevel <= maxLevel && batteryLevel >= minLevel;
    }

    BatteryRule withAccessory(Accessory accessory){
        this.comet = accessory.isComet();
        this.pirWakeUp = accessory.isPirWakeUp();
        // A null charging flag counts as not charging.
        this.charging = Boolean.TRUE.equals(accessory.configuration.getBatteryCharging());
        this.hasBattery = accessory.hasBattery();
        this.batteryLevel = accessory.configuration.getBatteryLevel();
        return this;
    }


    abstract int cometMinLevel();

    abstract int cometMaxLevel();

    /**
     * Both default bounds are Integer.MIN_VALUE, so a non-comet accessory falls in range only in
     * subclasses that override them.
     */
    int minLevel() {
        return Integer.MIN_VALUE;
    }

    int maxLevel() {
        return Integer.MIN_VALUE;
    }

    boolean matches() {
        return needsWarning();
    }

    final boolean isComet() {
        return comet;
    }

    final boolean needsWarning() {
        return isLevelInRange() && !charging && hasBattery;
    }

    final boolean isPirWakeUp() {
        return pirWakeUp;
    }
}
