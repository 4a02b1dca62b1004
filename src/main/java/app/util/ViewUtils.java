package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * Screen sizes, soft keyboard and small view effects.
 */
public class ViewUtils {

    /**
     * Size of the camera frames the stream and the frame loaders work with: 1280x720.
     */
    private static final Point DEFAULT_FRAME_SIZE = new Point(1280, 720);

    public static Point defaultSize() {
        return new Point(DEFAULT_FRAME_SIZE);
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * The area apps may draw in, without the system bars.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size;
    }

    /**
     * The whole screen, system bars included.
     */
    public static Point getRealSize(Context context) {
        Point size = new Point();
        getDisplay(context).getRealSize(size);
        return size;
    }

    public static int getMaxDimension(Context context) {
        Point size = getDisplaySize(context);
        return Math.max(size.x, size.y);
    }

    public static int getMinDimension(Context context) {
        Point size = getDisplaySize(context);
        return Math.min(size.x, size.y);
    }

    public static int getRealMaxDimension(Context context) {
        Point size = getRealSize(context);
        return Math.max(size.x, size.y);
    }

    public static int getRealMinDimension(Context context) {
        Point size = getRealSize(context);
        return Math.min(size.x, size.y);
    }

    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels / metrics.density;
    }

    /**
     * True once the view has been laid out with a non-zero size.
     */
    public static boolean isSized(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Fades the view in or out. A view already in the wanted state is left as it is.
     */
    public static void setVisibleAnimated(final View view, final boolean visible) {
        // a running fade is ended first: a hide's end listener sets GONE, a show stops where it is
        view.animate().cancel();
        boolean shown = view.getVisibility() == View.VISIBLE;
        if (shown == visible) {
            view.setAlpha(1f);
            return;
        }
        final int duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (visible) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).setListener(null).start();
        } else {
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hide(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the view.
     */
    public static void show(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the top shadow while the content is scrolled away from its top, and the bottom shadow
     * while more content lies below. Either shadow may be null.
     */
    public static void addScrollListeners(final ScrollView scrollView, final View topShadow, final View bottomShadow) {
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                if (topShadow != null) {
                    topShadow.setVisibility(scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
                }
                if (bottomShadow != null) {
                    bottomShadow.setVisibility(scrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(update::run);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(update::run);
        scrollView.post(update);
    }
}
