package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * This class is responsible for gesture recognition. It notifies the OnClickListener on a tap
 * and the GestureListener on a horizontal swipe.
 */
public class GestureRecognMenuItem extends MenuItem {
	// XY coordinates where the touch started
	private PointF downPoint;
	// latest XY coordinates of the touch
	private PointF lastPoint;
	// time of when the event started
	private long lastDownTime;
	private View.OnClickListener clickListener;
	private GestureListener gestureListener;
	// At least this delta must be achieved between swipe start and swipe end
	// to trigger swipe.
	// Without threshold it could happen that tap event triggers swipe action.
	private final float swipeThreshold = 20.0f;

	public GestureRecognMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void handleTouchUp(MotionEvent event) {
		long upTime = Calendar.getInstance().getTimeInMillis();
		// A tap needs a release within 800 ms. A cancel never counts as a tap.
		if (event.getAction() == MotionEvent.ACTION_UP && (upTime - lastDownTime) < 800) {
			if (clickListener != null) {
				clickListener.onClick(this);
			}
		}
		else if ((upTime - lastDownTime) > 1000 && downPoint != null && lastPoint != null) {
			float xDiff = lastPoint.x - downPoint.x;
			float yDiff = lastPoint.y - downPoint.y;
			// The movement must be mostly horizontal.
			if (Math.abs(xDiff) > Math.abs(yDiff)) {
				// Only rightward movement counts: x from 100 to 130 swipes (30 > 20), from 130 to
				// 100 does not.
				if ((lastPoint.x - downPoint.x) > swipeThreshold) {
					if (gestureListener != null) {
						gestureListener.onSwipe();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled item uses default handling, so neither listener fires.
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		// Every event is consumed, so the item keeps receiving the gesture after DOWN.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint = new PointF(event.getX(), event.getY());
				lastDownTime = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_UP:
				// Stored before handleTouchUp so the swipe check uses the release position.
				lastPoint = new PointF(event.getX(), event.getY());
				handleTouchUp(event);
				break;

			case MotionEvent.ACTION_MOVE:
				lastPoint = new PointF(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_CANCEL:
				// Cancel uses whatever position MOVE last stored.
				handleTouchUp(event);
		}
		// we handle the event
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnGestureListener(GestureListener listener) {
		this.gestureListener = listener;
	}

	public interface GestureListener {
		void onSwipe();
	}
}
