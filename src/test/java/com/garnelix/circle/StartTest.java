package com.garnelix.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garnelix.circle.presentation.activity.ErrorActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The start: the minimum app version check with the service, then routing with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StartTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void startWithNobodySignedInShowsWelcome() throws Exception {
        Activity showing = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        assertEquals(WelcomeActivity.class, showing.getClass());
    }

    @Test
    public void serviceRequiringNewerAppShowsErrorScreen() throws Exception {
        // Set before launch because the version check runs during start; 99.0 is expected to be
        // above the app's own version, so the check fails.
        StandInServer.setMinAppVersion("99.0");
        Activity showing = AppHost.runUntil(AppHost.launch(), ErrorActivity.class, 15000);
        assertEquals(ErrorActivity.class, showing.getClass());
        assertEquals(ErrorActivity.ErrorKind.CLIENT_OUTDATED,
                showing.getIntent().getSerializableExtra("com.garnelix.circle.presentation.fragment.error.extra.error_kind"));
    }
}
