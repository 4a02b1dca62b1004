package app.drawer;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;

import app.registration.PushTokenUpdater;
import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

/**
 * The hidden engineering menu of the settings drawer, opened by tapping the drawer header four
 * times. Its one action re-sends this phone's push token to the server.
 */
public class DrawerAnimator {

    private static final int TITLE = R.string.drawer_hidden_menu_title;
    private static final int ACTIONS = R.array.drawer_hidden_menu_actions;

    /**
     * Does nothing without a drawer view (the host activity has none) or a token updater.
     */
    public static void showHiddenUi(View drawerLayout, ActivityCallbackAdapter helper, PushTokenUpdater tokenUpdater) {
        if (drawerLayout == null || tokenUpdater == null) {
            return;
        }
        final Context context = drawerLayout.getContext();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TITLE)
                .setItems(ACTIONS, (d, which) -> {
                    if (which == 0) {
                        tokenUpdater.forceTokenUpdate(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (helper == null) {
            dialog.show();
        } else {
            DialogUtils.showDialogSafely(dialog, helper);
        }
    }
}
