package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void loginWithOneCameraOpensItsStream() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        AppHost.browserSignIn("ann@mail.example", "Secret123");

        welcome.findViewById(R.id.btn_login).performClick();
        AppHost.runUntil(welcome, null, 500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity showing = AppHost.runUntil(welcome, StreamActivity.class, 20000);
        assertEquals(StreamActivity.class, showing.getClass());
    }
}
