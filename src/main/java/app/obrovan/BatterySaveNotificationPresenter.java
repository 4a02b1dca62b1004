/*
 * Shows the power-saving tip only while preferences report it has not been shown, and hides it
 * automatically 10000 ms after it is focused. Every way it closes records it as shown: the
 * auto-hide, the dismiss callback and onHide.
 */
package app.obrovan;

import android.os.Handler;
import android.view.View;

import com.garnelix.circle.data.ApplicationPreferences;

import tips.PowerSavingTip;

public class BatterySaveNotificationPresenter extends BaseNotificationPresenter {

    ApplicationPreferences preferences;
    /**
     * Handler() binds to the looper of the thread that constructs the presenter, and hideRunnable
     * runs there.
     */
    Handler handler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShown()) {
                markShown();
                dialog.dismiss();
            }
        }
    };

    public BatterySaveNotificationPresenter(ApplicationPreferences preferences, View anchor) {
        super(anchor);
        this.preferences = preferences;
    }

    @Override
    protected void onHide() {
        markShown();
        // Passing null removes every pending post on this handler, including the auto-hide.
        handler.removeCallbacksAndMessages(null);
        super.onHide();
    }

    public void show() {
        if (!isSaveShown()) {
            showNotification();
        }
    }

    protected void showNotification() {
        if (dialog == null) {
            dialog = new PowerSavingTip(anchorView, createCallback());
        }

        if (!dialog.isShown()) {
            dialog.focusAction();
            // The timer is posted only when the tip is newly focused, so calling show() again on a
            // visible tip adds no second timer.
            handler.postDelayed(hideRunnable, 10000);
        }
    }

    private boolean isSaveShown() {
        return preferences.isBatterySaveShown();
    }

    final void markShown() {
        preferences.onBatterySaveShown();
    }

    @Override
    protected PresenterCallback createCallback() {
        return new BatterySaveCallback(this);
    }
}
