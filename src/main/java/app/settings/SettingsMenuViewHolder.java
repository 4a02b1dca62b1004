/*
 * Holds the views of the main settings menu item for a RecyclerView. The constructor looks up each
 * view once and sets the analytics switch from the stored analytics permission preference.
 * setClickListener routes every clickable entry to one shared listener, and the setters enable,
 * dim or disable individual entries.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.settings.MenuItem;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

public class SettingsMenuViewHolder extends RecyclerView.ViewHolder {

    private TextView accountName;
    private MenuItem obroVanItem;
    SwitchMenuItem analyticsItem;
    RelativeLayout addCameraItem;
    ImageView addCameraImage;
    private MenuItem logoutItem;

    public SettingsMenuViewHolder(View itemView) {
        super(itemView);
        accountName = itemView.findViewById(R.id.tv_account_name);
        addCameraItem = itemView.findViewById(R.id.mi_add_camera);
        addCameraImage = itemView.findViewById(R.id.mi_add_camera_image);
        obroVanItem = itemView.findViewById(R.id.mi_circle_safe);
        logoutItem = itemView.findViewById(R.id.mi_logout);
        analyticsItem = itemView.findViewById(R.id.settings_analytics);
        // This class sets the switch state only here, so a preference change does not show until a
        // new holder is constructed.
        analyticsItem.setChecked(CircleClientApplication.getInstance().getPreferences().isAnalyticsPermissionProvided());
    }

    /**
     * Disabling turns off the add-camera row and draws its image at alpha 50 out of 255; enabling
     * restores full opacity at 255.
     */
    public void setAddCameraDisabled(boolean disabled) {
        addCameraItem.setEnabled(disabled ? false : true);
        addCameraImage.setImageAlpha(disabled ? 50 : 255);
    }

    public void clearClickListener(View.OnClickListener onClickListener) {

    }

    /**
     * Five entries are looked up by id on every call, while the other four use cached fields. All
     * nine share the same listener, which can tell them apart by view id.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        itemView.findViewById(R.id.mi_manage_accounts).setOnClickListener(clickListener);
        itemView.findViewById(R.id.mi_smart_home_integrations).setOnClickListener(clickListener);
        itemView.findViewById(R.id.tv_product_details).setOnClickListener(clickListener);
        itemView.findViewById(R.id.tv_help).setOnClickListener(clickListener);
        itemView.findViewById(R.id.tv_legal).setOnClickListener(clickListener);
        obroVanItem.setOnClickListener(clickListener);
        addCameraItem.setOnClickListener(clickListener);
        logoutItem.setOnClickListener(clickListener);
        analyticsItem.setOnClickListener(clickListener);
    }

    public void setAccountName(String accountName) {
        this.accountName.setText(accountName);
    }

    /**
     * Delegates to MenuItem.setDisabled rather than to View.setEnabled, which setAddCameraDisabled
     * uses.
     */
    public void setObroVanDisabled(boolean disabled) {
        obroVanItem.setDisabled(disabled);
    }

    public void setLogoutDisabled(boolean disabled) {
        logoutItem.setDisabled(disabled);
    }

}
