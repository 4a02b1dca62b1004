/*
 * Rule whose comet bounds come from withRange; it matches only when a warning applies and the
 * accessory is a PIR wake-up one.
 */
package app.battery2;

class BatteryLevelRangeRule extends BatteryRule {

    int lowerLevel;
    int upperLevel;

    BatteryLevelRangeRule withRange(int upperLevel, int lowerLevel){
        this.upperLevel = upperLevel;
        this.lowerLevel = lowerLevel;
        return this;
    }


    @Override
    int cometMinLevel() {
        return lowerLevel;
    }

    @Override
    int cometMaxLevel() {
        return upperLevel;
    }

    @Override
    boolean matches() {
        return needsWarning() && isPirWakeUp();
    }
}
