/*
 * Binds a settings fragment into a SettingsDrawerLayout and passes item display, click binding and
 * rect queries on to that drawer. initialize must run first: it stores the context and attaches
 * the fragment through the FragmentManager held by the base class. Later calls such as showSetting
 * and setItemClickListener then act on the drawer that initialize filled.
 */
package app.settings2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.base.BaseDialogFragment2;
import app.hint.RectProvider;
import app.settings.SettingsBaseFragment;
import firmware.FirmwareListDialog;

import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

@Deprecated
public class PowerSettingsPresenter extends SettingsDrawerPresenter<SettingsView> implements RectProvider {

    public PowerSettingsPresenter(SettingsDrawerLayout drawer, FragmentManager host) {
        super(drawer, host);
    }

    public void initialize(Context context, SettingsBaseFragment fragment) {
        this.context = context;
        drawer.attachSettings(host, fragment);
    }

    /**
     * Implements RectProvider by letting the drawer fill the given rect; the boolean returned is
     * whatever acceptsInsets reports.
     */
    @Override
    public boolean fillRect(Rect rect) {
        return drawer.acceptsInsets(rect);
    }

    @Override
    public void closeDrawer() {
        drawer.detachSettings();
    }

    /**
     * Show a specific single item setting.
     */
    public void showSetting(SettingsItem setting) {
        drawer.bindItem(setting);
    }

    public void showError(String message) {
        throw new NullPointerException();
    }

    private final FirmwareListDialog.OnFirmwareSelectedListener listener = new FirmwareListDialog.OnFirmwareSelectedListener() {

        @Override
        public void onFirmwareSelected(BaseDialogFragment2 dialog, String id, String version) {

        }
    };

    /**
     * Binds the item and its click handler in one drawer call, so the handler goes with the item
     * into the drawer.
     */
    public void setItemClickListener(SettingsItem item, View.OnClickListener clickListener) {
        drawer.bindItemWithClick(item, clickListener);
    }
}
