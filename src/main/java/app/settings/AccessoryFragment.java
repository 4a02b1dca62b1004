/*
 * Motion-sensitivity settings screen for one accessory: newInstance records the accessory id
 * through setAccessoryId, and getMotionProvider hands the base class the AccessoryOptionsHelper,
 * which stays null until AccessoryMembersInjector assigns it.
 */
package app.settings;

import app.accessory.settings.AccessoryOptionsHelper;
import app.di.ActivityListener;

public class AccessoryFragment extends MotionSensitivityFragment implements ActivityListener {

    AccessoryOptionsHelper presenter;

    public static AccessoryFragment newInstance(String accessoryId) {
        AccessoryFragment fragment = new AccessoryFragment();
        fragment.setAccessoryId(accessoryId);

        return fragment;
    }

    @Override
    protected AccessoryOptionsHelper getMotionProvider() {
        return presenter;
    }

}
