/*
 * Checks the environment switch. Eight taps on Welcome's header open EnvironmentSwitchActivity,
 * whose single-choice dialog starts on DEBUG. Picking the second entry and confirming restarts the
 * app at Splash. STAGING is then stored both in the preferences and in RestAdapterFactory, and the
 * user is logged out.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.presentation.activity.EnvironmentSwitchActivity;
import com.garnelix.circle.presentation.activity.SplashActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Eight quick taps on Welcome's header open the environment switch; a choice logs out and is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class EnvironmentSwitchTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void eightTapsOpenSwitchAndStagingIsStored() throws Exception {
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        assertEquals(WelcomeActivity.class, welcome.getClass());

        View header = welcome.findViewById(R.id.welcomeHeader);
        // The taps run back to back with no looper idling between them, so they arrive as quick
        // taps.
        for (int i = 0; i < 8; i++) {
            header.performClick();
        }
        Activity showing = AppHost.runUntil(welcome, EnvironmentSwitchActivity.class, 15000);
        assertEquals(EnvironmentSwitchActivity.class, showing.getClass());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView modes = dialog.getListView();
        assertEquals(RestAdapterFactory.EnvironmentMode.DEBUG.getValue(), modes.getItemAtPosition(modes.getCheckedItemPosition()));
        // Position 1 is taken to be STAGING, which the asserts below check. The id passed is the
        // adapter's own id for that row.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, modes.getItemIdAtPosition(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the app starts again from its first screen in the new environment
        Activity restarted = AppHost.runUntil(showing, SplashActivity.class, 15000);

        // Both the stored preference and the factory's live mode and URL are checked, so the
        // choice must be persisted and in effect. Missing auth data together with the logged-out
        // flag shows the logout.
        CircleClientApplication app = CircleClientApplication.getInstance();
        assertEquals("STAGING", app.getPreferences().getEnvironmentMode());
        assertEquals(RestAdapterFactory.EnvironmentMode.STAGING, RestAdapterFactory.getEnvironmentMode());
        assertEquals("https://api.staging.example", RestAdapterFactory.getUrl());
        assertFalse(app.getAccountManager().isAuthDataAvailable());
        assertTrue(app.getAccountManager().isCurrentUserLoggedOut());
        assertEquals(SplashActivity.class, restarted.getClass());
    }
}
