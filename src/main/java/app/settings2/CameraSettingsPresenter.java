package app.settings2;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

import app.settings.SettingsBaseFragment;

/**
 * This is a helper that opens up a camera settings screen within the confines of the camera settings
 * drawer.
 */

@Deprecated
public class CameraSettingsPresenter extends SettingsDrawerPresenter<BaseSettingsView> {

    /**
     * Run this before anything reads context. It stores the context, then attaches the fragment to
     * the drawer with the host given to the constructor.
     */
    public void setupWith(Context context, SettingsBaseFragment fragment) {
        this.context = context;
        drawer.attachSettings(host, fragment);
    }

    public CameraSettingsPresenter(SettingsDrawerLayout drawer, FragmentManager host) {
        super(drawer, host);
    }

    /**
     * The coordinator becomes this presenter's view because it implements BaseSettingsView.
     */
    public void setDelegate(SettingsCoordinator delegate) {
        view = delegate;
    }
}
