/*
 * Draws a Bitmap onto the Surface behind a TransformingTextureView's SurfaceTexture, stretched
 * over the view's drawing rectangle on a black fill. render() wraps the texture in a fresh
 * Surface, locks its canvas, draws, posts the canvas and releases the Surface. If the lock fails,
 * it hands the view and bitmap to DeferredRedraw, which posts a retry of render() to its Handler.
 * The canvas and dirtyRect fields carry state between the helper methods within one synchronized
 * render() call.
 */
package app.stream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import com.garnelix.circle.presentation.widget.TransformingTextureView;

/**
 * This class contains utility method to render Bitmap on a texture surface.
 */
class BitmapSurfaceRenderer {
    private Canvas canvas;
    /**
     * Set by the first failed lock and cleared only by a successful one, so while it is set, later
     * failures queue no further retry.
     */
    private boolean pendingRedraw = false;
    /**
     * Refilled from the view on each render; it is both the region locked and the rectangle the
     * bitmap is stretched into.
     */
    private Rect dirtyRect = new Rect();
    private Paint paint = new Paint();
    private DeferredRedraw redraw = new DeferredRedraw();

    BitmapSurfaceRenderer() {
        // Filtering, anti-aliasing and dithering smooth the bitmap, since it is almost always
        // scaled to a different size than its own.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    private class DeferredRedraw {
        Bitmap bitmap;
        TransformingTextureView targetView;
        /**
         * Created with no Looper argument, so retries run on the thread that constructed the
         * renderer.
         */
        Handler handler = new Handler();

        private final Runnable redrawRunnable = new Runnable() {
            @Override
            public void run() {
                // The view may have been detached, or cancel() may have cleared these fields, by
                // the time the post runs.
                if (null != targetView && null != bitmap && targetView.isAttachedToWindow()) {
                    render(targetView, bitmap);
                }
            }
        };

        private void schedule() {
            if (bitmap != null && targetView != null) {
                handler.post(redrawRunnable);
            }
        }

        private void cancel() {
            bitmap = null;
            targetView = null;
            // After this, a retry that was already dequeued finds null fields and does nothing.
            handler.removeCallbacks(redrawRunnable);
        }

        private DeferredRedraw setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        private DeferredRedraw setTargetView(TransformingTextureView textureView) {
            this.targetView = textureView;
            return this;
        }
    }

    private void drawOnCanvas(Bitmap bitmap) {
        if (null == canvas) {
            ke.a_2.e(getClass().getSimpleName()).c("#drawOnCanvas called but canvas is null.");
            return;
        }
        canvas.drawColor(Color.BLACK);
        // A null source rectangle takes the whole bitmap, scaled to dirtyRect regardless of aspect
        // ratio.
        canvas.drawBitmap(bitmap, null, dirtyRect, paint);
    }

    private boolean tryLockCanvas(Surface surface) {
        try {
            // On success the canvas stays locked until unlockCanvas posts it.
            canvas = surface.lockCanvas(dirtyRect);
            return true;
        } catch (IllegalArgumentException | Surface.OutOfResourcesException ignored) {
            ke.a_2.e(getClass().getSimpleName()).c("Either invalid rectangle passed as a candidate to redraw or canvas cannot be locked. Perhaps, live or playback decoder has already locked the surface?" + dirtyRect);
        } catch (Exception e) {
            ke.a_2.e(getClass().getSimpleName()).c("Failed to draw Bitmap on surface.");
        }
        // Every failure returns false, which makes render queue a retry instead of drawing.
        return false;
    }

    private void unlockCanvas(Surface surface) {
        if (canvas == null) {
            ke.a_2.e(getClass().getSimpleName()).c("#unlockCanvas called but canvas is null.");
            return;
        }
        if (surface == null) {
            ke.a_2.e(getClass().getSimpleName()).c("#unlockCanvas called but surface is null.");
            return;
        }
        try {
            surface.unlockCanvasAndPost(canvas);
        } catch (IllegalStateException ex) {
            ke.a_2.e(getClass().getSimpleName()).d(ex);
        }
    }

    synchronized void render(TransformingTextureView textureView, Bitmap bitmap) {
        if (null == textureView.getSurfaceTexture()) {
            ke.a_2.e(getClass().getSimpleName()).c("SurfaceTexture is null.");
            return;
        }

        // A new Surface per call; it is released on both exit paths below.
        Surface surface = new Surface(textureView.getSurfaceTexture());
        textureView.getDrawingRect(dirtyRect);
        if (!tryLockCanvas(surface)) {
            // Can not lock canvas now.
            if (!pendingRedraw) {
                pendingRedraw = true;
                // Example: the first failure sets the flag and posts one retry; if that retry also
                // fails, nothing more is queued until some render succeeds.
                redraw.setBitmap(bitmap).setTargetView(textureView).schedule();
            }
            surface.release();
            return;
        }

        // A successful lock makes any queued retry redundant.
        redraw.cancel();
        pendingRedraw = false;
        drawOnCanvas(bitmap);
        unlockCanvas(surface);
        surface.release();
    }
}
