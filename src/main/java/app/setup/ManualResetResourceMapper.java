/*
 * Maps the isComet flag to the manual-reset body text and image, choosing Comet resources when
 * true and Krypto ones otherwise; negate just inverts the flag.
 */
package app.setup;

import com.garnelix.circle.R;

public class ManualResetResourceMapper {
    public boolean negate(boolean isComet) {
        return !isComet;
    }

    public int getManualResetBodyResId(boolean isComet) {
        return isComet ? R.string.setup_camera_manual_reset_failed_comet_body : R.string.setup_camera_manual_reset_failed_krypto_body;
    }

    public int getManualResetImageResId(boolean isComet) {
        return isComet ? R.drawable.comet_bottom_closeup_stand : R.drawable.camera_bottom_closeup;
    }
}
