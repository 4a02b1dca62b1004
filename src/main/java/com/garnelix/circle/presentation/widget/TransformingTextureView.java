package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * Video surface that the user can pinch to zoom (1x to 4x) and drag while zoomed. A double tap
 * toggles full screen.
 */
public class TransformingTextureView extends TextureView {

    private static final float MAX_ZOOM = 4f;

    public interface ControlListener {
        void onZoomChanged(float zoom);

        void onFullscreenToggled();
    }

    private final Matrix transform = new Matrix();
    private float zoom = 1f;
    private float panX;
    private float panY;
    private ControlListener controlListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TransformingTextureView(Context context) {
        super(context);
        init(context);
    }

    public TransformingTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransformingTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                panX -= distanceX;
                panY -= distanceY;
                applyTransform();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (controlListener != null) {
                    controlListener.onFullscreenToggled();
                }
                return true;
            }
        });
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    public void resetZoom() {
        zoom = 1f;
        panX = 0;
        panY = 0;
        applyTransform();
        if (controlListener != null) {
            controlListener.onZoomChanged(zoom);
        }
    }

    private void setZoom(float newZoom) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        applyTransform();
        if (controlListener != null) {
            controlListener.onZoomChanged(zoom);
        }
    }

    /**
     * Scales around the view center and keeps the zoomed picture covering the whole view.
     */
    private void applyTransform() {
        float maxPanX = getWidth() * (zoom - 1f) / 2f;
        float maxPanY = getHeight() * (zoom - 1f) / 2f;
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
        transform.reset();
        transform.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        transform.postTranslate(panX, panY);
        setTransform(transform);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }
}
