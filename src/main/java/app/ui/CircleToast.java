package app.ui;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import ke.a_2;

/**
 * General helper for displaying application toasts.
 *
 * Prevents a crash when the window token is no longer valid.
 */
public final class CircleToast {

    /**
     * Show a toast for the specified message resource and duration.
     *
     * @param activity Context
     * @param message Resource id to show
     * @param duration Length to show
     */
    public static void showResourceToast(Context activity, int message, int duration) {
        // Only BadTokenException is caught, and the toast is then skipped. Any other exception
        // still propagates.
        try {
            Toast.makeText(activity, message, duration).show();
        }catch(WindowManager.BadTokenException e){
            a_2.e("CircleToast").d(e);
        }
    }

    /**
     * Show a toast for the specified message text and duration.
     *
     * @param activity Context
     * @param message Text to show
     * @param duration Length to show
     */
    public static void showTextToast(Context activity, String message,int duration) {
        // Same handling as showResourceToast.
        try {
            Toast.makeText(activity, message, duration).show();
        }catch(WindowManager.BadTokenException e){
            a_2.e("CircleToast").d(e);
        }
    }
}
