/*
 * Power-saving-mode hint that closes when settings are tapped anywhere or closed, and otherwise
 * keeps BaseTip's default sections.
 */
package tips;

import android.view.View;

import com.garnelix.circle.R;

public class PowerSavingTip extends BaseTip {

    public PowerSavingTip(View view, DismissListener listener) {
        super(view, listener);
    }

    @Override
    protected String title() {
        return getContext().getResources().getString(R.string.settings_hint_power_saving_mode);
    }

    @Override
    protected EventPredicate createEventPredicate() {
        return new EventPredicate() {
            @Override
            public boolean matches(TipEvent event) {
                return TipEvent.SETTINGS_TAP_ANYWHERE.equals(event) || TipEvent.SETTINGS_CLOSED.equals(event);
            }
        };
    }
}
