/*
 * Shared state for the drawer presenters: the drawer they fill, the FragmentManager used to attach
 * settings fragments, a typed view, an account manager and a context. The constructor fixes drawer
 * and host; view and accountManager come later through setters and stay null until those are
 * called.
 */
package app.settings2;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

/**
 * Base class for presenter classes.
 */

@Deprecated
public abstract class SettingsDrawerPresenter<T extends BaseSettingsView> {

    // all the possible items that can be shown in the settings
    public enum SettingsItem {
        CAMERA_NAME,
        POWER_SAVING_MODE,
    }

    /**
     * The constructor leaves this null; subclasses assign it when they attach a fragment.
     */
    protected Context context;
    protected SettingsDrawerLayout drawer;
    protected FragmentManager host;

    protected T view;
    protected AccountManager accountManager;

    public SettingsDrawerPresenter(SettingsDrawerLayout drawer, FragmentManager host) {
        this.host = host;
        this.drawer = drawer;
    }

    /**
     * Removes the attached settings from the drawer.
     */
    public void closeDrawer() {
        drawer.detachSettings();
    }

    public void setAccountManager(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void setView(T view) {
        this.view = view;
    }
}
