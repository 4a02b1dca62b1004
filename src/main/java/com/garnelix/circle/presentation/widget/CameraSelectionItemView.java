/*
 * A list cell for one camera that inflates its own layout in the constructor. It holds a name, a
 * timestamp, a camera image, a privacy icon, and offline and turned-off labels. Setters toggle
 * those views. Showing either status label posts a TextShrinker that scales the label's font down
 * when its text is wider than the cell. The shrinker uses the cell's measured width at the time
 * the task runs, and pending runs are removed on detach.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelix.circle.R;

public class CameraSelectionItemView extends RelativeLayout {
    private RelativeLayout contentLayout;
    private TextView nameText;
    private TextView timestampText;
    private TextView offlineText;
    private TextView turnedOffText;
    private ImageView privacyIcon;
    private String cameraId;
    private ImageView cameraImage;
    /**
     * One shrinker per label. A posted run uses whichever target setTarget set last.
     */
    private TextShrinker textShrinker = new TextShrinker();
    private TextShrinker turnedOffShrinker = new TextShrinker();

    public CameraSelectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // Shrinks the target's text size so that its text fits the width of this view
    private class TextShrinker implements Runnable {
        private TextView textView;

        /**
         * Returns the shrinker itself so it can be passed straight to post.
         */
        public TextShrinker setTarget(TextView view) {
            this.textView = view;
            return this;
        }

        @Override
        public void run() {
            // Skips views that are no longer attached. A copy of the text is measured at the
            // current size, limited to the screen width. When it is wider than this cell, the size
            // is scaled by cell width over text width: 300 px of text in a 200 px cell at size 30
            // px gives 20 px. Text that fits keeps its size.
            if (textView.isAttachedToWindow()) {
                TextView testTextView = new TextView(getContext());
                testTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                testTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
                testTextView.setText(textView.getText());

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int measureSpecs =
                    MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.AT_MOST);
                testTextView.measure(measureSpecs, MeasureSpec.UNSPECIFIED);

                float adjustedFontSize = textView.getTextSize();
                int textWidth = testTextView.getMeasuredWidth();
                int cellWidth = getMeasuredWidth();

                if (textWidth > cellWidth) {
                    adjustedFontSize *= (float) cellWidth / (float) textWidth;
                }
                testTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedFontSize);

                testTextView.measure(measureSpecs, MeasureSpec.UNSPECIFIED);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedFontSize);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending shrink task so none runs after the cell leaves the window.
        removeCallbacks(textShrinker);
        removeCallbacks(turnedOffShrinker);
        super.onDetachedFromWindow();
    }

    public void setCameraOffline(boolean cameraOffline) {
        if (cameraOffline) {
            // The shrink is posted before the label is made visible and runs later from the queue.
            this.post(textShrinker.setTarget(offlineText));
            offlineText.setVisibility(View.VISIBLE);
        } else {
            offlineText.setVisibility(View.GONE);
        }
    }

    public void setCameraTurnedOff(boolean cameraTurnedOff) {
        if (cameraTurnedOff) {
            this.post(turnedOffShrinker.setTarget(turnedOffText));
            turnedOffText.setVisibility(View.VISIBLE);
        } else {
            turnedOffText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_camera_selection_item, this);
        contentLayout = (RelativeLayout) findViewById(R.id.cameraSelectionItemContent);
        nameText = (TextView) findViewById(R.id.txtCameraName);
        nameText.setText("");
        timestampText = (TextView) findViewById(R.id.txtTimestamp);
        timestampText.setText("");
        offlineText = (TextView) findViewById(R.id.txtCameraOffline);
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        turnedOffText = (TextView) findViewById(R.id.txtCameraTurnedOff);
        privacyIcon = (ImageView) findViewById(R.id.privacyModeIcon);
        // The privacy icon starts hidden until setPrivacyMode turns it on.
        privacyIcon.setVisibility(View.GONE);
    }

    public ImageView getCameraImage() {
        return cameraImage;
    }

    public RelativeLayout getCameraSelectionItemContent() {
        return contentLayout;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String name) {
        nameText.setText(name);
    }

    public void setPrivacyMode(boolean active) {
        privacyIcon.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    public void setTimestamp(String timestamp) {
        // A null timestamp leaves the previous text in place.
        if (timestamp != null) {
            this.timestampText.setText(timestamp);
        }
    }
}
