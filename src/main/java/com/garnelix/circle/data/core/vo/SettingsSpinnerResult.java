/*
 * Tells whether a settings spinner should show; the status stays NONE from the inherited
 * constructor, and the flag cannot change after creation.
 */
package com.garnelix.circle.data.core.vo;

public class SettingsSpinnerResult extends LiveDataResult {

    public final boolean isVisible;

    public static SettingsSpinnerResult visibleInstance() {
        return new SettingsSpinnerResult(true);
    }

    public static SettingsSpinnerResult invisibleInstance() {
        return new SettingsSpinnerResult(false);
    }

    private SettingsSpinnerResult(boolean isEnabled) {
        this.isVisible = isEnabled;
    }
}
