/*
 * An image button that adds a custom opened state to its drawable state, so a state list drawable
 * can show a different image while it is opened.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.garnelix.circle.R;

public class FilterButton extends ImageButton {

    private static final int[] openedStateSet = {R.attr.state_opened};

    private boolean stateOpened = false;

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for extra slots so mergeDrawableStates has room for the opened state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (stateOpened) {
            View.mergeDrawableStates(drawableState, openedStateSet);
        }

        return drawableState;
    }

    /**
     * Only stores the flag. The drawable picks it up after refreshDrawableState is called, as
     * bindCamera in the header fragment does.
     */
    public void setStateOpened(boolean state) {
        stateOpened = state;
    }
}
