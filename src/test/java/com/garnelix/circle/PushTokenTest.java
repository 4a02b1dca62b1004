package com.garnelix.circle;

import com.garnelix.circle.presentation.activity.StreamActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garnelix.circle.data.inner_services.gcm.CircleFirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A new push token from the phone's Firebase registers the phone with the cloud under that token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class PushTokenTest {
    @After
    public void stopServer() {
        StandInServer.stop();
        // Jobs still queued must not leak into the next test.
        PhoneJobs.reset();
    }

    @Test
    public void newTokenIsRegisteredWithTheCloud() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        // This baseline proves the device list counts registrations before the refresh is checked.
        assertEquals("the phone is registered at sign-in", 1, StandInServer.getDevices("ann@mail.example").size());

        CircleFirebaseMessagingService messaging = Robolectric.buildService(CircleFirebaseMessagingService.class).create().get();
        messaging.onNewToken("token-after-refresh");
        // The registration happens in queued jobs, so polling for up to 10000 ms replaces a single
        // run.
        long deadline = System.currentTimeMillis() + 10000;
        List<String> tokens = new ArrayList<>();
        while (!tokens.contains("token-after-refresh") && System.currentTimeMillis() < deadline) {
            stream = PhoneJobs.runQueuedWork(stream);
            // The list is rebuilt each round, so it only holds the latest tokens on the server.
            tokens.clear();
            for (JsonObject device : StandInServer.getDevices("ann@mail.example")) {
                tokens.add(device.get("deviceToken").getAsString());
            }
        }
        // On failure, the message shows the tokens that were registered.
        assertTrue("registered tokens " + tokens, tokens.contains("token-after-refresh"));
    }
}
