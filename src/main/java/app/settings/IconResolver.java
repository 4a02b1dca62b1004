/*
 * Chooses a menu icon resource. isKrypto takes priority over everything; otherwise useTypeIcon
 * selects an icon by mount type; failing both, the generic camera icon is used.
 */
package app.settings;

import com.garnelix.circle.R;

import accessory.config.CameraMount;

public class IconResolver {

    private boolean useTypeIcon;
    private boolean isKrypto;
    private String accessoryType;

    IconResolver(boolean isKrypto, boolean useTypeIcon, String accessoryType) {
        this.isKrypto = isKrypto;
        this.useTypeIcon = useTypeIcon;
        this.accessoryType = accessoryType;
    }

    int getIconResId() {
        int iconResId;
        if (isKrypto) {
            iconResId = R.drawable.ic_krypto_menu_item;
        } else if (useTypeIcon) {
            iconResId = getAccessoryTypeIcon();
        } else {
            iconResId = R.drawable.ic_camera;
        }
        return iconResId;
    }

    /**
     * Compares each CameraMount key against accessoryType, so a null or unknown type falls through
     * to the wall/outdoor icon instead of failing.
     */
    private int getAccessoryTypeIcon() {
        if (CameraMount.WINDOW.key.equals(accessoryType)) {
            return R.drawable.ic_window_camera;
        } else if (CameraMount.WALL_PLUG.key.equals(accessoryType)) {
            return R.drawable.ic_power_outlet_camera;
        } else {
            return R.drawable.ic_wall_outdoor_camera;
        }
    }
}
