/*
 * Overrides only the comet bounds, 0 to 5; other accessories keep the base defaults.
 */
package app.battery2;

class SimpleBatteryRule extends BatteryRule {

    @Override
    int cometMinLevel() {
        return 0;
    }

    @Override
    int cometMaxLevel() {
        return 5;
    }
}
