/*
 * Adds a button and a right arrow to a switch menu item through the
 * settings_button_switch_menu_item layout. By default a tap on the button performs a click on the
 * switch. The state and enabled calls also dim or disable the button and the arrow.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garnelix.circle.R;

public class ButtonSwitchMenuItem extends SwitchMenuItem {
    /**
     * Both views are assigned in inflateView, which the MenuItem constructor calls before this
     * class's field initializers run, so these fields must stay without initializers or they would
     * be reset to null.
     */
    private ImageView rightArrow;
    private Button menuButton;

    public ButtonSwitchMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.settings_button_switch_menu_item;
    }

    @Override
    protected View inflateView(Context context, AttributeSet attrs) {
        View view = super.inflateView(context, attrs);
        menuButton = view.findViewById(R.id.menu_button);
        rightArrow = view.findViewById(R.id.iv_righ_arrow);
        menuButton.setOnClickListener(view1 -> onMenuButtonClick(view1));
        return view;
    }

    private void onMenuButtonClick(View view) {
        getSwitchView().performClick();
    }

    public void setButtonName(String name) {
        menuButton.setText(name);
    }

    @Override
    public void setItemState(boolean disabled, boolean isSpinnerVisible) {
        super.setItemState(disabled, isSpinnerVisible);
        menuButton.setAlpha(opacityForState(disabled));
        rightArrow.setAlpha(opacityForState(disabled));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        rightArrow.setEnabled(enabled);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        // This replaces the forwarding listener set in inflateView, so after this call the button
        // no longer clicks the switch.
        menuButton.setOnClickListener(listener);
    }

}
