/*
 * Robolectric tests that drive the app through signing in and signing out, with StandInServer
 * holding the account's user and camera. Each test seeds one user with one accessory on the
 * server, then moves through the activities with AppHost helpers that run the main looper until a
 * given activity shows or a condition holds, each within a time limit. Confirmation dialogs are
 * answered by pressing their positive button. The tests then check which activity shows and what
 * the server and the AccountManager report.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Log in from Welcome through the sign-in service, then the account's cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class LoginTest {
    /**
     * JUnit runs this after every test, failing ones included, so the server a test seeded is
     * stopped before the next test starts.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void loginWithOneCameraOpensItsStream() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // Launches the app and runs the looper until Welcome shows, for up to 15 seconds.
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        AppHost.browserSignIn("ann@mail.example", "Secret123");

        welcome.findViewById(R.id.btn_login).performClick();
        // The login click leads to a dialog; wait for it, then accept it on the next line.
        AppHost.runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != null, 10000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With exactly one camera on the account, the flow should land on that camera's stream.
        Activity showing = AppHost.runUntil(welcome, StreamActivity.class, 20000);
        assertEquals(StreamActivity.class, showing.getClass());
    }

    // J4: logout from the settings drawer ends on Welcome, signed out, with the phone unregistered
    @Test
    public void logoutFromTheSettingsDrawerEndsOnWelcome() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity stream = AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        // Wait for the phone to register as the account's one device, so the later empty check
        // shows that logout removed it.
        AppHost.runUntilHolds(stream, () -> StandInServer.getDevices("ann@mail.example").size() == 1, 10000);
        assertEquals(1, StandInServer.getDevices("ann@mail.example").size());
        // Tapping the title opens the settings drawer, whose logout item exists only once the
        // drawer is built.
        stream.findViewById(R.id.title_layout).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.mi_logout) != null, 15000);

        // Kept so the wait below holds only once a newer dialog, the logout confirmation, has
        // replaced it.
        Dialog signIn = ShadowDialog.getLatestDialog();
        stream.findViewById(R.id.mi_logout).performClick();
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != signIn, 10000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity showing = AppHost.runUntil(stream, WelcomeActivity.class, 10000);
        assertEquals(WelcomeActivity.class, showing.getClass());
        // Unregistering the phone and the local sign-out may finish after Welcome shows, so the
        // looper keeps running until both hold.
        showing = AppHost.runUntilHolds(showing, () -> StandInServer.getDevices("ann@mail.example").isEmpty()
                && CircleClientApplication.getInstance().getAccountManager().isCurrentUserLoggedOut(), 10000);
        assertEquals("the phone is unregistered", 0, StandInServer.getDevices("ann@mail.example").size());
        assertTrue(CircleClientApplication.getInstance().getAccountManager().isCurrentUserLoggedOut());
        assertEquals(WelcomeActivity.class, showing.getClass());
    }
}
