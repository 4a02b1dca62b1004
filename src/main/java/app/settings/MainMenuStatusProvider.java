package app.settings;

import android.content.Context;

import com.garnelix.circle.R;

/**
 * Provides accessory status for main menu cell.
 */
public class MainMenuStatusProvider {
    /**
     * Provides status text for main menu cell based on accessory online and locked states.
     *
     * @param context Context used for string getting
     * @param isOnline Online state
     * @param isLocked Locked state
     * @return Status text, which can be null if status isn't needed
     */
    public String describeStatus(final Context context, final boolean isOnline, final boolean isLocked) {
        // Offline takes precedence over locked: an accessory that is both offline and locked shows
        // only the offline label.
        if (!isOnline) {
            return context.getString(R.string.settings_main_menu_offline_label);
        }
        if (isLocked) {
            return context.getString(R.string.settings_main_menu_locked_label);
        }
        // Online and unlocked returns null, not an empty string.
        return null;
    }
}
