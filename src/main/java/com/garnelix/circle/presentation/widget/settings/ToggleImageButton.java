/*
 * Wraps a ToggleButtonWidthAdjust and a ProgressBar inflated into this frame, and forwards the
 * Checkable and enabled calls to the inner toggle. The XML label is set as both the on and the off
 * text, so checking changes no text. The width set comes from the ToggleLabels strings rather than
 * from this label. setApplyingSpinner shows the progress bar and swaps the top icon for the
 * empty_48dp drawable until applying is turned off.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garnelix.circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound toggle button; icon and text come from XML attributes. The button width is
 * measured over a fixed set of possible labels, so it does not change with the text shown.
 */
public class ToggleImageButton extends FrameLayout implements Checkable {
    private Drawable iconDrawable;
    private Drawable spinnerDrawable;

    private ToggleButtonWidthAdjust toggleButton;
    private ProgressBar progressBar;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With this as root, inflate attaches the layout and returns this frame.
        View view = View.inflate(getContext(), R.layout.view_toggle_image_button, this);
        toggleButton = view.findViewById(R.id.toggle_button);
        progressBar = view.findViewById(R.id.progress_bar);
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleImageButton, 0, 0);
            // The icon and the label are read by positions 1 and 0 of the ToggleImageButton
            // styleable, so these indices must follow its attribute order.
            iconDrawable = typedArray.getDrawable(1);
            spinnerDrawable = getResources().getDrawable(R.drawable.empty_48dp);

            String label = typedArray.getString(0);
            typedArray.recycle();

            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
            toggleButton.setTextOn(label);
            toggleButton.setTextOff(label);
        }

        // This runs even without attributes, so the width always covers every ToggleLabels string.
        toggleButton.setTextsForAdjustment(getPossibleTexts());
        setChecked(false);
    }

    private List<String> getPossibleTexts() {
        List<String> texts = new ArrayList<>();
        for (int labelId : ToggleLabels.getToggleLabelIds()) {
            texts.add(getResources().getString(labelId));
        }
        return texts;
    }

    public void updateState(boolean disabled, boolean isSpinnerVisible) {
        // A visible spinner blocks touches but keeps the normal text color; only disabled switches
        // to the faded color.
        setEnabled(!disabled && !isSpinnerVisible);
        toggleButton.setTextColor(getResources().getColor(disabled ? R.color.black_opacity_20 : R.color.krypto_text_black));
    }

    public void setApplyingSpinner(boolean applying) {
        progressBar.setVisibility(applying ? VISIBLE : GONE);
        // Turning applying off restores the XML icon kept in iconDrawable.
        toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, applying ? spinnerDrawable : iconDrawable, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        toggleButton.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return toggleButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }

    @Override
    public void toggle() {
        toggleButton.toggle();
    }


}
