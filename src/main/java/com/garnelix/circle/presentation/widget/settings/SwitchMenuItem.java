/*
 * Builds a menu item with a switch, optional checked and unchecked icons and an optional right
 * icon, all read from XML in inflateView. The switch is made non-clickable, so its state changes
 * through setChecked, toggle or a performClick from code, and setChecked and toggle refresh the
 * left icon to match. setItemState and setEnabled chain to MenuItem and then apply the result to
 * the right icon and the switch.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.garnelix.circle.R;

public class SwitchMenuItem extends MenuItem {
    /**
     * These fields are set in inflateView, which runs inside the MenuItem constructor before this
     * class's field initializers, so they must not be given initializers.
     */
    private SwitchCompat switchView;
    private int checkedIconRes;
    private int uncheckedIconRes;
    private int rightIconRes;
    private ImageView rightIcon;

    public SwitchMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateIcon() {
        int iconIdResId = switchView.isChecked() ? checkedIconRes : uncheckedIconRes;
        // The icon is swapped only when both resources were given; -1 is the getResourceId default
        // for a missing attribute.
        if (checkedIconRes != -1 && uncheckedIconRes != -1) {
            iconView.setImageResource(iconIdResId);
        }
    }

    @Override
    protected View inflateView(Context context, AttributeSet attrs) {
        View view = super.inflateView(context, attrs);
        switchView = view.findViewById(R.id.menu_item_switch);
        rightIcon = view.findViewById(R.id.menu_item_right_icon);
        switchView.setVisibility(VISIBLE);
        switchView.setClickable(false);
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MenuItem, 0, 0);
            TypedArray typedArraySwitch = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchMenuItem, 0, 0);

            // These are read by position in the SwitchMenuItem styleable, so the indices must
            // follow the attribute order declared there.
            this.checkedIconRes = typedArraySwitch.getResourceId(1, -1);
            this.uncheckedIconRes = typedArraySwitch.getResourceId(0, -1);
            this.rightIconRes = typedArraySwitch.getResourceId(2, -1);
            int rootViewColor = typedArray.getColor(R.styleable.MenuItem_menuItemColor, -1);

            iconView.setBackgroundColor(rootViewColor);
            nameView.setBackgroundColor(rootViewColor);
            view.setBackgroundColor(rootViewColor);
            // The same color goes on the icon, the name, the inflated root and this container, so
            // no layer shows a different background.
            setBackgroundColor(rootViewColor);
            typedArray.recycle();
            typedArraySwitch.recycle();

        }
        if (checkedIconRes != -1 && uncheckedIconRes != -1) {
            updateIcon();
            iconView.setVisibility(VISIBLE);
        }

        if (rightIconRes != -1) {
            rightIcon.setImageResource(rightIconRes);
            rightIcon.setVisibility(VISIBLE);
        }

        return view;
    }

    public void setRightAlignedImageShown(boolean enabled) {
        rightIcon.setVisibility(enabled?VISIBLE:GONE);
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the icon is not reloaded.
        if (isChecked() != checked) {
            switchView.setChecked(checked);
            updateIcon();
        }
    }

    public void toggle() {
        switchView.toggle();
        updateIcon();
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    protected SwitchCompat getSwitchView() {
        return switchView;
    }

    @Override
    public void setItemState(boolean disabled, boolean isSpinnerVisible) {
        super.setItemState(disabled, isSpinnerVisible);
        rightIcon.setAlpha(opacityForState(disabled));
    }

    @Override
    public void setName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This copies the resulting state, which MenuItem may have left unchanged, onto the
        // switch.
        switchView.setEnabled(super.isEnabled());
    }

}
