/*
 * Launches the app whose package name the view supplies, or opens the web address the view
 * supplies, both through AppLauncher with the presenter's context.
 */
package app.accessory.settings;

import android.net.Uri;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.AlexaBaseFragment;
import app.util.AppLauncher;

public class SettingsNavigator extends BasePresenter<AlexaBaseFragment<BasePresenter<AlexaBaseFragment, SettingsQuery>>, SettingsQuery> {
    public void openAppSettings() {
        AppLauncher.launchApp(getContext2(), getView().getAppPackage());
    }

    public void openUrl() {
        AppLauncher.openWebUrl(getContext2(), Uri.parse(getView().getWebUrl()), true);
    }
}
