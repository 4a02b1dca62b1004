package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Account sync (J30): after an app upgrade the phone's smart location is sent to the cloud again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class AccountSyncTest {
    @After
    public void stopServer() {
        StandInServer.stop();
        PhoneJobs.reset();
    }

    @Test
    public void upgradeSendsThePhonesLocationOptInAndRules() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        // the old version had the phone's geofence on at the camera's home
        ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
        AccessoryLocation home = new AccessoryLocation();
        home.setName("Home");
        home.setLatitude("52.37");
        home.setLongitude("4.89");
        home.setRadius(150);
        preferences.setGeofencePoint(door, home);
        preferences.enableGeofenceWithoutUpdate(door);

        // the new version is installed and the user opens the app
        stream.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(stream.getPackageName()));
        stream = PhoneJobs.runQueuedWork(AppHost.runUntil(AppHost.launch(), StreamActivity.class, 20000));
        AppHost.runUntil(stream, null, 2000);
        PhoneJobs.runQueuedWork(stream);

        JsonObject status = StandInServer.getDeviceLocationStatus(door, deviceId);
        assertNotNull("the opt-in reached the cloud", status);
        assertEquals(true, status.get("locationOptIn").getAsBoolean());
        JsonObject rules = StandInServer.getDeviceRules(door, deviceId);
        assertNotNull("the phone's rules reached the cloud", rules);
    }
}
