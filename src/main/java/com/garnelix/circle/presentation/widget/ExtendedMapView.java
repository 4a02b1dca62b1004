/*
 * A map view subclass that reports touches to one optional listener before the superclass handles
 * them. The listener sees every dispatched event and each intercept check, and the return values
 * are the superclass's own.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import o4.d_2;

public class ExtendedMapView extends d_2 {

    private TouchListener touchListener;

    public interface TouchListener {
        void onDispatchTouch(MotionEvent event);

        void onIntercept();
    }

    public ExtendedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setMapViewOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onDispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onIntercept();
        }
        return super.onInterceptTouchEvent(event);
    }
}
