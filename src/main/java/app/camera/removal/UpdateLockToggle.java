/*
 * Reads and flips a lock-changes flag kept in application preferences. Each call goes to
 * preferences, so separate instances see the same value. FirmwareUpdateManager skips its update
 * prompt while the flag is on.
 */
package app.camera.removal;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

@Deprecated
public class UpdateLockToggle {

    private ApplicationPreferences settings;

    public UpdateLockToggle(){
        settings = CircleClientApplication.getInstance().getPreferences();
    }

    public void toggleLockChanges() {
        setLockChanges(!isLockChangesEnabled());
    }

    private void setLockChanges(boolean enable) {
        settings.setLockChangesMode(enable);
    }

    public boolean isLockChangesEnabled(){
        return settings.getLockChangesMode();
    }
}
