/*
 * Builds a settings row from a name, an icon, a description and a spinner inside a FrameLayout.
 * The constructor inflates getLayout() through the overridable inflateView, which fills the views
 * from XML attributes; subclasses swap the layout and extend inflateView. setItemState maps the
 * disabled and busy states to touch enablement and dimming, and subclasses call super and then dim
 * their own extra views.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnelix.circle.R;

public class MenuItem extends FrameLayout {
    protected TextView nameView;
    protected ImageView iconView;
    protected TextView descriptionView;
    protected ProgressBar spinner;

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // inflateView runs during construction, before any subclass field initializers, so an
        // override must not rely on its own initialized fields.
        addView(inflateView(context, attrs));
    }

    protected View inflateView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, getLayout(), null);
        nameView = view.findViewById(R.id.menu_item_name);
        iconView = view.findViewById(R.id.menu_item_icon);
        descriptionView = view.findViewById(R.id.menu_item_description);
        spinner = view.findViewById(R.id.menu_item_spinner);

        // Without attributes, the views keep the layout's own text and visibility.
        if (attrs == null) {
            return view;
        }
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MenuItem, 0, 0);
        // AppCompat's MenuItem styleable shares the name, so the indices come from R.
        nameView.setText(typedArray.getString(R.styleable.MenuItem_menuItemName));
        // The icon and the description are shown only when their attribute is present; otherwise
        // they keep the layout's visibility.
        if (typedArray.hasValue(R.styleable.MenuItem_menuItemIcon)) {
            iconView.setImageDrawable(typedArray.getDrawable(R.styleable.MenuItem_menuItemIcon));
            iconView.setVisibility(VISIBLE);
        }
        if (typedArray.hasValue(R.styleable.MenuItem_menuItemDescription)) {
            descriptionView.setText(typedArray.getString(R.styleable.MenuItem_menuItemDescription));
            descriptionView.setVisibility(VISIBLE);
        }
        typedArray.recycle();
        return view;
    }

    protected int getLayout() {
        return R.layout.settings_menu_item;
    }

    public void setDescriptionWithIcon(String description, int iconId) {
        descriptionView.setText(description);
        // The icon goes to the right of the text at its intrinsic size, spaced by the small bubble
        // padding dimension.
        Drawable iconDrawable = getContext().getResources().getDrawable(iconId);
        descriptionView
                .setCompoundDrawablePadding(
                        getResources().getDimensionPixelOffset(R.dimen.settings_notifications_small_bubble_padding));
        descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
        // An empty description hides the text and its icon together.
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    public void setItemState(boolean disabled, boolean isSpinnerVisible) {
        // A visible spinner blocks touches but does not dim: (false, true) disables the view and
        // leaves alpha at 1.0. Only disabled dims.
        setEnabled(!disabled && !isSpinnerVisible);
        // Image alpha is an int from 0 to 255, so it uses alphaForState, while the views use the
        // float opacity.
        iconView.setImageAlpha(alphaForState(disabled));
        nameView.setAlpha(opacityForState(disabled));
        descriptionView.setAlpha(opacityForState(disabled));
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
    }

    public void setName(int nameId) {
        nameView.setText(nameId);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDescription(int descriptionId) {
        descriptionView.setText(descriptionId);
        // Unlike the String overload, this one always shows the description, even for an empty
        // string.
        descriptionView.setVisibility(VISIBLE);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    protected final int alphaForState(boolean disabled) {
        float alpha = disabled ? 0.4f : 1.0f;
        // 0.4 * 255 = 102.0, cast to 102; enabled gives 255.
        return (int) (alpha * 255);
    }

    protected final float opacityForState(boolean disabled) {
        return disabled ? 0.4f : 1.0f;
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public void setDisabled(boolean disabled) {
        setItemState(disabled, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The call returns early when the value is unchanged. Subclass overrides still run their
        // own child updates either way.
        if (isEnabled() == enabled) {
            return;
        }
        super.setEnabled(enabled);
    }

    public void setSpinnerEnabled(boolean enabled) {
        // INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift when it
        // appears.
        spinner.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }
}
