/*
 * Leaves a centered slot as wide as the hour-width dimension unpainted and fills each side with a
 * gradient that is light next to the slot and dark at the outer edge. For a 1000 px view with a
 * 200 px hour width, the right band runs from 600 to 1000 and the left band from 0 to 400.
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

public class MibeVelHoursBlurredView extends View {
	public MibeVelHoursBlurredView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int rightRectStart = getWidth()/2 + getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_basic_tab_hour_width)/2;
		LinearGradient lg = new LinearGradient(rightRectStart, 0, getWidth(), 0, 
				getResources().getColor(R.color.krypto_light_blured_gray_custom_day_brief),
				getResources().getColor(R.color.krypto_background_live_dark_gray), 
				Shader.TileMode.CLAMP);
		paint.setShader(lg);
		canvas.drawRect(new RectF(rightRectStart, 0, getWidth(), getHeight()), paint);

		int leftRectEnd = getWidth()/2 - getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_basic_tab_hour_width)/2;
		lg = new LinearGradient(0, 0, leftRectEnd, 0, 
				getResources().getColor(R.color.krypto_background_live_dark_gray),
				getResources().getColor(R.color.krypto_light_blured_gray_custom_day_brief), 
				Shader.TileMode.CLAMP);
		paint.setShader(lg);
		canvas.drawRect(new RectF(0, 0, leftRectEnd, getHeight()), paint);
	}
}
