package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin progress line at the top of the setup screens. Each normal step fills the line up to its
 * place in the onboarding order, measured against the last step (WELCOME_HOME unless
 * setLastStep changed it, for example CONNECT_TO_WIFI when a camera is added). An error step
 * keeps the progress reached so far and draws it in the error color.
 */
public class OnBoardingProgress extends View {

    public enum Step {
        GETTING_READY(1),
        CHOOSE_YOUR_CIRCLE(2),
        CAMERA_INSTRUCTIONS(3),
        LOOKING_AROUND(4),
        SELECT_CAMERA_FROM_LIST(5),
        MAKE_SURE_CIRCLE_CHARGING(6),
        GOT_IT(7),
        CONNECT_TO_WIFI(8),
        NAME_YOUR_CIRCLE(9),
        WELCOME_HOME(10),
        ERROR_TRY_MANUAL_RESET(-1),
        ERROR_BLE(-1),
        ERROR_NO_CAMERA_FOUND(-1),
        ERROR_SERVICE_FAILURE(-1),
        ERROR_CLOUD_CONNECTION_FAILURE(-1),
        ERROR_NO_INTERNET_ON_CAMERA(-1),
        ERROR_WIFI_SETUP(-1),
        ERROR_BLUETOOTH_RELATED_ON_YOUR_DEVICE(-1);

        /**
         * Place in the onboarding order; -1 for error steps.
         */
        private final int position;

        Step(int position) {
            this.position = position;
        }

        public boolean isError() {
            return position < 0;
        }
    }

    private static final int TRACK_COLOR = 0x33FFFFFF;
    private static final int PROGRESS_COLOR = 0xFF00B4E6;
    private static final int ERROR_COLOR = 0xFFE6463C;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Step step = Step.GETTING_READY;
    private Step lastStep = Step.WELCOME_HOME;
    /**
     * Position of the last normal step shown; error steps leave it unchanged.
     */
    private int reached = Step.GETTING_READY.position;

    public OnBoardingProgress(Context context) {
        super(context);
    }

    public OnBoardingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnBoardingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStep(Step step) {
        this.step = step;
        if (!step.isError()) {
            reached = step.position;
        }
        invalidate();
    }

    public void setLastStep(Step lastStep) {
        this.lastStep = lastStep;
        invalidate();
    }

    /**
     * Share of the line that is filled, 0 to 1. Steps past the last step count as complete.
     */
    public float getProgress() {
        return Math.min(1f, reached / (float) lastStep.position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft();

        paint.setColor(TRACK_COLOR);
        canvas.drawRect(left, top, left + width, bottom, paint);

        paint.setColor(step.isError() ? ERROR_COLOR : PROGRESS_COLOR);
        canvas.drawRect(left, top, left + width * getProgress(), bottom, paint);
    }
}
