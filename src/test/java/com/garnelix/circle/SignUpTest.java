package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.presentation.activity.SetupActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Sign up from Welcome: the sign-in service's sign-up page, the new cloud account, then Setup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignUpTest {
    /**
     * Stops the server after each test, so an account created here cannot carry over into another
     * test.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void signUpCreatesAccountAndOpensSetup() throws Exception {
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Proves the account does not exist before sign-up; without this, the hasAccount check at
        // the end would prove nothing.
        assertFalse(StandInServer.hasAccount("bob@mail.example"));
        AppHost.browserSignIn("bob@mail.example", "Newpass123");

        welcome.findViewById(R.id.btn_set_up).performClick();
        // The set-up click brings up its dialog asynchronously, so the app runs until a dialog
        // exists before its positive button is pressed.
        AppHost.runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != null, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // signed up with the service, the app finds no cloud account yet and asks to accept the terms
        AlertDialog signUpDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the one just confirmed. Only an identity comparison tells
        // the terms dialog apart, because the sign-up dialog stays the latest until the terms
        // dialog replaces it.
        AppHost.runUntilHolds(welcome, () -> ShadowDialog.getLatestDialog() != signUpDialog, 15000);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms != signUpDialog && terms.isShowing());
        terms.findViewById(R.id.btn_continue).performClick();

        // The server and account manager checks below run only once Setup is showing, after the
        // terms have been accepted.
        Activity showing = AppHost.runUntil(welcome, SetupActivity.class, 15000);
        assertEquals(SetupActivity.class, showing.getClass());
        assertTrue(StandInServer.hasAccount("bob@mail.example"));
        // Auth data present and the new address as the current user show that sign-up also left
        // the app signed in.
        AccountManager accounts = CircleClientApplication.getInstance().getAccountManager();
        assertTrue(accounts.isAuthDataAvailable());
        assertEquals("bob@mail.example", accounts.getCurrentUser().getEmail());
    }
}
