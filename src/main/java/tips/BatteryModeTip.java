/*
 * Shows the battery-mode change hint as a styled, always-dismissable snackbar that closes on
 * settings events and matches no section.
 */
package tips;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.garnelix.circle.R;

import app.ui.SnackbarBuilder;

public class BatteryModeTip extends BaseTip {
    public BatteryModeTip(View view) {
        super(view, null);
    }

    private static boolean isSettingsEvent(TipEvent x) {
        return TipEvent.SETTINGS_TRANSITION.equals(x) ||
                TipEvent.SETTINGS_CLOSED.equals(x) ||
                TipEvent.SETTINGS_TAP_ANYWHERE.equals(x);
    }

    @Override
    protected EventPredicate createEventPredicate() {
        // Dismissed by a settings transition, a settings close or a tap anywhere in settings.
        return BatteryModeTip::isSettingsEvent;
    }

    @Override
    protected String title() {
        return getContext().getString(R.string.battery_mode_change_settings_notification);
    }


    private static boolean isNoSection(TipSection section) {
        return false;
    }

    @Override
    protected Snackbar buildSnackbar(View view, boolean dismissable, View.OnClickListener dismissListener) {
        return new SnackbarBuilder(view)
                .setDismissable(true)
                .setActionText(R.string.dismiss)
                .setStyle(SnackbarBuilder.SnackbarStyle.KHOLE)
                .build();
    }

    @Override
    public SectionPredicate getSectionPredicate() {
        // The returned predicate matches no section, and this getter does not run initialize.
        return BatteryModeTip::isNoSection;
    }


}
