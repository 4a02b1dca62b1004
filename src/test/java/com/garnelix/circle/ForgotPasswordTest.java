package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.fragment.forgot_password.ForgotPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.StandInServer;

/** Forgot password: the form sends a password-reset request for the e-mail to the service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ForgotPasswordTest {
    /**
     * Frames come with the clock, as a phone's display gives them: the form lays itself out again
     * on every frame (its global layout listener sets the scroll view's size each time).
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void resetRequestReachesService() throws Exception {
        StandInServer.addUser("carol@mail.example", "Secret123");
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        assertEquals(WelcomeActivity.class, welcome.getClass());

        // opened as the setup login screen's "forgot password" button opens it
        welcome.startActivity(new Intent(welcome, ForgotPasswordActivity.class));
        Activity forgot = AppHost.runUntil(welcome, ForgotPasswordActivity.class, 15000);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        AppHost.runUntil(forgot, null, 300);

        ((EditText) forgot.findViewById(R.id.edtEmail)).setText("carol@mail.example");
        ((EditText) forgot.findViewById(R.id.edtConfirmEmail)).setText("carol@mail.example");
        forgot.findViewById(R.id.btnOk).performClick();

        AppHost.runUntilHolds(forgot, () -> !StandInServer.getPasswordResets().isEmpty()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(Collections.singletonList("carol@mail.example"), StandInServer.getPasswordResets());

        // the confirmation's OK closes the screen
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntilHolds(forgot, forgot::isFinishing, 10000);
        assertTrue(forgot.isFinishing());
    }
}
