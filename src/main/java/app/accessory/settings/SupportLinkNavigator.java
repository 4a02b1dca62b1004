/*
 * Opens two fixed destinations for the support fragment, both through AppLauncher with the
 * presenter's context. One launches an app by a hard-coded package name, and the other opens a
 * hard-coded support article address.
 */
package app.accessory.settings;

import android.net.Uri;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.LogitechPopViewFragment;
import app.util.AppLauncher;

public class SupportLinkNavigator extends BasePresenter<LogitechPopViewFragment, SettingsQuery> {
    
    public void openBrownieApp() {
        String packageName = "com.logi.brownie";
        AppLauncher.launchApp(getContext2(), packageName);
    }

    public void openSupportArticle() {
        String url = "https://support.example/hc/articles/360024153674";
        AppLauncher.openWebUrl(getContext2(), Uri.parse(url), true);
    }
}
