/*
 * Frame layout that inflates a connecting-indicator layout holding a message text view, and shows
 * one of two timeout messages in that text on request. Every setVisibility call hides the message
 * first, so after the indicator is shown or hidden again a timeout method must be called to bring
 * the text back.
 */
package com.garnelix.circle.presentation.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnelix.circle.R;

public class ConnectingIndicator extends FrameLayout {
    private TextView messageView;

    public ConnectingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    private void inflateLayout() {
        Context context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as parent with attachToRoot false lets the layout root's params resolve
        // against this FrameLayout; addView below attaches it.
        View largeContainerView = layoutInflater.inflate(R.layout.connecting_indicator_layout, this, false);
        messageView = largeContainerView.findViewById(R.id.text);
        addView(largeContainerView);
    }

    public void showThreeSecondTimeout() {
        messageView.setText(R.string.connecting_indicator_3sec_timeout);
        messageView.setVisibility(VISIBLE);
    }

    public void showTenSecondTimeout() {
        messageView.setText(R.string.connecting_indicator_10sec_timeout);
        messageView.setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        messageView.setVisibility(GONE);

        super.setVisibility(visibility);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

}
