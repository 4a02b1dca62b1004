/*
 * Uses the same bounds as the comet rule, but matches only while preferences show the first
 * low-battery notification as not yet sent. withPreferences must be called before matches.
 */
package app.battery2;

import com.garnelix.circle.data.ApplicationPreferences;

class FirstLowBatteryRule extends BatteryRule {

    private ApplicationPreferences preferences;

    private boolean isFirstLowBatteryPending() {
        return !preferences.isFirstLowBatteryNotified();
    }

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

    @Override
    boolean matches() {
        // Preferences are checked first, so needsWarning is skipped once the notification is
        // recorded.
        return isFirstLowBatteryPending() && needsWarning();
    }

    FirstLowBatteryRule withPreferences(ApplicationPreferences preferences) {
        this.preferences = preferences;
        return this;
    }
}
