/*
 * Reports, from the wrapped activity's state, whether a prompt may be shown and whether an update
 * may start, which also needs the resumed flag.
 */
package app.util;

import android.app.Activity;

import app.camera.removal.FirmwareUpdateView;

import com.garnelix.circle.presentation.activity.BaseActivity;

public class ActivityCallbackAdapter implements FirmwareUpdateView.UpdatePermissions {

    private BaseActivity activity;

    public ActivityCallbackAdapter(Activity activity) {
        // Arguments that are not a BaseActivity throw ClassCastException; a null argument passes
        // and makes both checks return false.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public boolean canShowPrompt() {
        return activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing();
    }

    @Override
    public boolean canStartUpdate() {
        return activity != null
                && activity.resumed
                && !activity.isDestroyed()
                && !activity.isFinishing();
    }
}
