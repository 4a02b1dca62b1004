/*
 * Draws a text bubble whose gradient background, border and text fade together with a transparency
 * value, and which can paint a ring on top when highlighted. setTransparency derives two gradient
 * stops from mainColor, writes them into the gradientColors array and pushes that array into the
 * background. The background is either one GradientDrawable or, after enableLayers, each layer of
 * a LayerDrawable. Set mainColor and strokeWidth before setTransparency, because colours are
 * rebuilt only when the transparency value changes.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnelix.circle.R;

public class BubbleView extends TextView implements TransparentView {

    private boolean layeredBackground = false;

    Paint strokePaint;
    boolean highlighted;
    /**
     * Starts at -2 so that the first setTransparency call with any value more than 0.01 away from
     * -2 is applied.
     */
    float transparency = -2.f;
    /**
     * Taken from the text colour on the first applied setTransparency and kept as the base for
     * every later text alpha, so repeated fades don't compound.
     */
    Integer originalTextColor;
    int mainColor;
    int strokeWidth;
    /**
     * Start and end colours of the background gradient; the same array instance is handed to
     * setColors on each update.
     */
    int[] gradientColors = new int[2];


    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        initPaint();
    }

    /**
     * Scales the colour's existing alpha instead of replacing it: alpha 200 with factor 0.5 gives
     * 100. Factors in 0..1 keep the result in range.
     */
    private int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    private void initPaint() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void applyBackground(GradientDrawable gradientDrawable, int color) {
        // mutate() keeps the colour and stroke changes on this view's drawable instead of the
        // constant state shared by drawables loaded from the same resource.
        gradientDrawable.mutate();
        gradientDrawable.setColors(gradientColors);
        // A width of 0 or less leaves the drawable's existing stroke as it was.
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlighted) {
            // The ring is drawn over the text and background, centred, with its radius reduced by
            // half the stroke so the whole stroke fits inside the view's width.
            int strokeSize = getResources().getDimensionPixelSize(R.dimen.bubble_watched_stroke_size);
            int strokeColor = getResources().getColor(R.color.krypto_progressbar_main_color);
            strokePaint.setStrokeWidth(strokeSize);
            strokePaint.setColor(strokeColor);
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2) - (strokeSize / 2), strokePaint);
        }
    }

    @Override
    public void setTransparency(float transparency) {
        // Changes smaller than 0.01 return early, so drawables are not rebuilt for them.
        if (transparency < this.transparency + 0.01f && transparency > this.transparency - 0.01f) {
            return;
        }

        this.transparency = transparency;

        if (originalTextColor == null) {
            originalTextColor = getCurrentTextColor();
        }

        // Example: transparency 0.5 gives stops 0.5 and 1 and a mixed alpha of 0.75. At -0.5 it
        // gives 0 and 0.25, mixed 0.125. At -1 the end stop is floored to 0.15, so the mix is
        // 0.075.
        float channel1Alpha = Math.max(transparency, 0);
        float channel2Alpha = Math.min(Math.max(transparency + .75f, .15f), 1);
        float mixedAlpha = (channel1Alpha + channel2Alpha) / 2;

        int colorStart = withAlpha(mainColor, channel1Alpha);
        int colorEnd = withAlpha(mainColor, channel2Alpha);
        int textColor = withAlpha(originalTextColor, mixedAlpha);
        int strokeColor = withAlpha(mainColor, mixedAlpha);
        gradientColors[0] = colorStart;
        gradientColors[1] = colorEnd;
        setTextColor(textColor);

        // In layered mode layer 0 gets the gradient and stroke, and every further layer is filled
        // with the text colour. Each layer must be a GradientDrawable or the cast fails.
        if (layeredBackground) {
            LayerDrawable ld = (LayerDrawable) getBackground();
            ld.mutate();
            for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                GradientDrawable gradientDrawable = (GradientDrawable) ld.getDrawable(i);
                if (i == 0) {
                    applyBackground(gradientDrawable, strokeColor);
                } else {
                    gradientDrawable.setColor(textColor);
                }
            }
        } else {
            applyBackground((GradientDrawable) getBackground(), strokeColor);
        }
    }

    @Deprecated
    public void enableLayers() {
        layeredBackground = true;
    }

    /**
     * Only stores the flag. The ring appears on the next onDraw, so callers invalidate afterwards.
     */
    public void setHighlight(boolean highlight) {
        highlighted = highlight;
    }

    public void setMainColorResId(int colorId) {
        mainColor = getResources().getColor(colorId, getContext().getTheme());
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
