package app.setup;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

/**
 * Each getter returns the window-mount resource for WINDOW_MOUNT and the plug-mount resource for
 * any other value, null included.
 */
public class PlugWindowResources {

    /**
     * Get the image resource for step 1 of the plug or window mount
     *
     * @return The mount image
     */
    public int getFirstImageResId(CircleType setupCircleType) {
        return setupCircleType == CircleType.WINDOW_MOUNT ? R.drawable.window_mount_step_1 : R.drawable.plug_mount_step_1;
    }

    /**
     * Get the text resource for step 1 of the plug or window mount
     *
     * @return The mount text
     */
    public int getStepOneTextResId(CircleType setupCircleType) {
        return setupCircleType == CircleType.WINDOW_MOUNT ?
                R.string.setup_window_instructions_step_1 :
                R.string.setup_plug_instructions_step_1;
    }

    /**
     * Get the image resource for step 2 of the plug or window mount
     *
     * @return The mount image
     */
    public int getSecondImageResId(CircleType setupCircleType) {
        return setupCircleType == CircleType.WINDOW_MOUNT ? R.drawable.window_mount_step_2 : R.drawable.plug_mount_step_2;
    }

    /**
     * Get the text resource for step 2 of the plug or window mount
     *
     * @return The mount text resource
     */
    public int getStepTwoTextResId(CircleType setupCircleType) {
        // Returns the step 2 instruction string, the counterpart of getStepOneTextResId.
        return setupCircleType == CircleType.WINDOW_MOUNT ? R.string.setup_window_instructions_step_2 : R.string.setup_plug_instructions_step_2;
    }

    /**
     * The screen title string, chosen by the same WINDOW_MOUNT test.
     */
    public int getHeaderResId(CircleType setupCircleType) {
        return setupCircleType == CircleType.WINDOW_MOUNT ? R.string.setup_window_instructions_title : R.string.setup_plug_instructions_title;
    }

}
