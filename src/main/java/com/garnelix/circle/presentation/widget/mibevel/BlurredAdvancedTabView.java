/*
 * Paints a vertical fade mask: a gradient band at the top and another at the bottom, each as tall
 * as the gradient-height dimension. Between the bands it fills solid light gray, except for a
 * central window the height of a selected item, which is left unpainted. All positions are
 * recomputed from the current view size on each draw.
 */
package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.garnelix.circle.R;

public class BlurredAdvancedTabView extends View {
    public BlurredAdvancedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        int topRectEnd = getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_gradient_height);
        // The gradient starts at topRectEnd with light gray and ends at y 0 with dark gray, so the
        // top edge is darkest. The bottom band below runs the opposite way.
        LinearGradient lg = new LinearGradient(0, topRectEnd, 0, 0,
                getResources().getColor(R.color.krypto_light_blured_gray_custom_day_brief),
                getResources().getColor(R.color.krypto_background_live_dark_gray),
                Shader.TileMode.CLAMP);
        paint.setShader(lg);
        canvas.drawRect(new RectF(0, 0, getWidth(), topRectEnd), paint);

        int bottomRectStart = getHeight() - getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_gradient_height);
        lg = new LinearGradient(0, bottomRectStart, 
                0, getHeight(), 
                getResources().getColor(R.color.krypto_light_blured_gray_custom_day_brief),
                getResources().getColor(R.color.krypto_background_live_dark_gray), 
                Shader.TileMode.CLAMP);
        paint.setShader(lg);
        canvas.drawRect(new RectF(0, bottomRectStart, getWidth(), getHeight()), paint);

        Paint background = new Paint();
        background.setColor(getResources().getColor(R.color.krypto_light_blured_gray_custom_day_brief));
        // For a 600 px view with a 100 px selected height, the window spans 250 to 350. The two
        // solid rects then fill from the top band down to 250 and from 350 down to the bottom
        // band.
        int centralRectStart = getHeight()/2 -
                getResources().
                        getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_date_item_height_selected) / 2;

        int centralRectEnd = getHeight()/2 +
                getResources().
                        getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_date_item_height_selected) / 2;

        canvas.drawRect(new RectF(0, topRectEnd, getWidth(), centralRectStart), background);
        canvas.drawRect(new RectF(0, centralRectEnd, getWidth(), bottomRectStart), background);


    }
}
