package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnelix.circle.presentation.activity.ErrorActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The error screen: the service is under maintenance at the start; once it is back, Retry
 * re-checks the service, the screen closes and the start goes on to Welcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ErrorScreenTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void retryAfterMaintenanceRechecksServiceAndStartGoesOn() throws Exception {
        StandInServer.setMaintenance(true);
        Activity splash = AppHost.launch();
        Activity error = AppHost.runUntil(splash, ErrorActivity.class, 15000);
        assertEquals(ErrorActivity.class, error.getClass());
        assertEquals(ErrorActivity.ErrorKind.SERVICE_UNDER_MAINTENANCE,
                error.getIntent().getSerializableExtra("com.garnelix.circle.presentation.fragment.error.extra.error_kind"));
        View retry = error.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        StandInServer.setMaintenance(false);
        retry.performClick();
        AppHost.runUntilHolds(error, error::isFinishing, 10000);
        assertTrue("the error screen closes once the service answers", error.isFinishing());
        ShadowActivity shadowError = shadowOf(error);
        returnResult(splash, error, shadowError.getResultCode(), shadowError.getResultIntent());

        Activity showing = AppHost.runUntil(splash, WelcomeActivity.class, 15000);
        assertEquals(WelcomeActivity.class, showing.getClass());
    }

    /** As a phone does: the finished activity's result goes back to the activity that started it for a result. */
    private static void returnResult(Activity caller, Activity finished, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(finished.getIntent(), resultCode, data);
    }
}
