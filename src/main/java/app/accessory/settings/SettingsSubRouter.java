/*
 * Routes the smart-home integrations screen to its three subpages. Each method builds a new
 * presenter, gives it this presenter's model and attaches it to the given fragment. Two subpages
 * each get their own SettingsNavigator, and the third gets a SupportLinkNavigator.
 */
package app.accessory.settings;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.AlexaSettingsFragment;
import app.settings.GoogleAssistantSettingsFragment;
import app.settings.LogitechPopViewFragment;
import app.settings.SmartHomeIntegrationsFragment;

public class SettingsSubRouter extends BasePresenter<SmartHomeIntegrationsFragment, SettingsQuery> {
    public SettingsSubRouter() {
     }

    public void openSubPageForAccessory(AlexaSettingsFragment view) {
        SettingsNavigator presenter = new SettingsNavigator();
        presenter.setModel(getModel());
        view.setPresenter(presenter);
    }

    public void openSubPageForSetting(GoogleAssistantSettingsFragment view) {
        SettingsNavigator presenter = new SettingsNavigator();
        presenter.setModel(getModel());
        view.setPresenter(presenter);
    }

    public void openSubPageForSupport(LogitechPopViewFragment view) {
        SupportLinkNavigator presenter = new SupportLinkNavigator();
        presenter.setModel(getModel());
        view.setPresenter(presenter);
    }
}
