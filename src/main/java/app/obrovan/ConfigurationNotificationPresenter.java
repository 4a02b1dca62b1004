/*
 * Shows the battery mode tip at most once, and only after setPending(true). The preferences flag
 * is set before the tip is focused, so later calls already see it as presented.
 */
package app.obrovan;

import android.view.View;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

import tips.BatteryModeTip;

public class ConfigurationNotificationPresenter extends BaseNotificationPresenter {


    private ApplicationPreferences preferences;
    private ConfigurationNotificationState state = new ConfigurationNotificationState();

    public ConfigurationNotificationPresenter( View anchorView) {
        super(anchorView);
        // Preferences come from the application singleton, so that instance must exist before this
        // presenter is constructed.
        preferences = CircleClientApplication.getInstance().getPreferences();
    }

    protected void showIfNeeded() {
        if (dialog == null) {
            // No PresenterCallback is passed to this tip.
            dialog = new BatteryModeTip(anchorView);
        }

        if (state.shouldPresent(preferences)) {
            preferences.setConfigurationNotificationPresented();
            dialog.focusAction();
        }
    }

    public void show() {
        showIfNeeded();
    }

    public boolean shouldShow() {
        return state.shouldPresent(preferences);
    }

    public void setPending(boolean pending) {
        this.state.pending = pending;
    }


    private class ConfigurationNotificationState {
        private boolean pending;

        boolean shouldPresent(ApplicationPreferences preferences) {
            return pending && !preferences.isConfigurationNotificationPresented();
        }
    }
}
