/*
 * Static helper that writes an AccessoryOptionsHelper into AccessoryFragment's package-private
 * presenter field, the value getMotionProvider later returns.
 */
package app.settings;

import app.accessory.settings.AccessoryOptionsHelper;

import mb.a_2;

public final class AccessoryMembersInjector implements a_2<AccessoryFragment> {
    public static void injectPresenter(AccessoryFragment instance, AccessoryOptionsHelper presenter) {
        instance.presenter = presenter;
    }

}
