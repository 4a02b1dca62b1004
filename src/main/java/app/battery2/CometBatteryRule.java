/*
 * Low-battery rule whose inclusive bounds are 0 to 5 for comets and 0 to 19 for other accessories.
 */
package app.battery2;

class CometBatteryRule extends BatteryRule {

    @Override
    int cometMinLevel() {
        return 0;
    }

    @Override
    int cometMaxLevel() {
        return 5;
    }

    @Override
    int minLevel() {
        return 0;
    }

    @Override
    int maxLevel() {
        return 19;
    }
}
