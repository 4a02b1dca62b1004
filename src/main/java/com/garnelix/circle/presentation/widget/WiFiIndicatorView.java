package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Camera Wi-Fi strength as four bars. An image set with setImageResource (the Wi-Fi issue icon)
 * is shown instead until the next setWiFiLevel.
 */
public class WiFiIndicatorView extends AppCompatImageView {

    private static final int BARS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int filledBars;

    public WiFiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WiFiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * level is 0..100 (values outside are clamped); 0 shows no filled bar, any signal at least one.
     */
    public void setWiFiLevel(int level) {
        int clamped = Math.max(0, Math.min(100, level));
        filledBars = clamped == 0 ? 0 : Math.min(BARS, 1 + clamped * BARS / 101);
        setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            float top = getPaddingTop() + height * (BARS - 1 - i) / BARS;
            paint.setColor(i < filledBars ? 0xFFFFFFFF : 0x55FFFFFF);
            canvas.drawRect(left, top, left + barWidth, getPaddingTop() + height, paint);
        }
    }
}
