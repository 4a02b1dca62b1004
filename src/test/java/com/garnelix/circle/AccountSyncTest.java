/*
 * Robolectric tests that drive the app through sign-in, upgrade, logout and a new login, then
 * check what StandInServer holds for the phone's registration. PhoneJobs.runQueuedWork runs the
 * jobs the app queued and returns the activity to keep using. PlayServices places the phone and
 * records registered geofences. upgradeWithTheGeofenceOn writes the earlier version's geofence
 * preferences, sends the package-replaced broadcast, relaunches the app and waits until the cloud
 * has both the location status and the rules.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/**
 * Account sync (J30): after an app upgrade the phone's smart location is sent to the cloud again; after a
 * logout and a new login the phone's settings are restored under its new registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class AccountSyncTest {
    /**
     * StandInServer, PhoneJobs and PlayServices are all reached statically, so they are reset
     * after every test to keep users, queued jobs and geofences out of the next test.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
        PhoneJobs.reset();
        PlayServices.reset();
    }

    @Test
    public void upgradeSendsThePhonesLocationOptInAndRules() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        // The user's first device is this phone's registration. Its id keys the location status
        // and rules read after the upgrade.
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();

        upgradeWithTheGeofenceOn(stream, door);

        JsonObject status = StandInServer.getDeviceLocationStatus(door, deviceId);
        assertNotNull("the opt-in reached the cloud", status);
        assertEquals(true, status.get("locationOptIn").getAsBoolean());
        JsonObject rules = StandInServer.getDeviceRules(door, deviceId);
        assertNotNull("the phone's rules reached the cloud", rules);
    }

    @Test
    public void logoutAndANewLoginRestoreThePhonesSettings() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        // Kept so the test can check that the later login registers the phone under a different
        // id.
        String oldId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        // the phone lets the app use its location, and it is at the camera's home
        shadowOf(stream.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Same coordinates as the camera's home set on the server, so the phone counts as inside
        // that fence.
        PlayServices.phoneAt(52.37, 4.89);
        // the camera's alerts on from the settings drawer, then the phone's smart location on (as an upgrade sends it)
        stream.findViewById(R.id.title_layout).performClick();
        // A lambda needs an effectively final variable, and stream is reassigned below, so a copy
        // is waited on instead.
        Activity drawer = stream;
        AppHost.runUntilHolds(stream, () -> drawer.findViewById(R.id.toggle_alerts) != null, 15000);
        stream.findViewById(R.id.toggle_alerts).performClick();
        // Turning the alerts on stores one configuration. The later login is expected to add a
        // second one.
        assertEquals(1, notifications(stream, door, 1).size());
        stream = upgradeWithTheGeofenceOn(stream, door);

        // logout from the settings drawer unregisters the phone
        stream.findViewById(R.id.title_layout).performClick();
        // Same reason as the earlier copy: stream now holds the upgraded activity and is
        // reassigned again later.
        Activity upgraded = stream;
        AppHost.runUntilHolds(stream, () -> upgraded.findViewById(R.id.mi_logout) != null, 15000);
        // The dialog already showing is remembered so the wait below ends only on a new
        // AlertDialog, the logout confirmation.
        Dialog before = ShadowDialog.getLatestDialog();
        stream.findViewById(R.id.mi_logout).performClick();
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity showing = AppHost.runUntil(stream, WelcomeActivity.class, 10000);
        // Logout removes the registration on the server, so the user's device list is waited on
        // until it is empty.
        AppHost.runUntilHolds(showing, () -> StandInServer.getDevices("ann@mail.example").isEmpty(), 10000);
        assertEquals("the phone is unregistered", 0, StandInServer.getDevices("ann@mail.example").size());
        // the browser's sign-out page has sent the phone back to the app
        AppHost.runUntilHolds(showing, () -> AppHost.lastPage != null && AppHost.lastPage.getPath().endsWith("/signout"), 10000);
        assertTrue("the browser signed out", AppHost.lastPage.getPath().endsWith("/signout"));

        // The same user signs in again, which registers the phone anew.
        stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        String newId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        assertNotEquals(oldId, newId);
        List<JsonObject> configurations = notifications(stream, door, 2);
        assertEquals("the alerts are stored for the new registration too", 2, configurations.size());
        // The second configuration is the one stored for the new registration. It keeps the alerts
        // on.
        assertEquals(true, configurations.get(1).get("enabled").getAsBoolean());
        JsonObject status = StandInServer.getDeviceLocationStatus(door, newId);
        assertNotNull("the opt-in is restored", status);
        assertEquals(true, status.get("locationOptIn").getAsBoolean());
        JsonObject rules = StandInServer.getDeviceRules(door, newId);
        assertNotNull("the phone's rules are restored", rules);
        // The restored rules name the new registration as their first device, not the old one.
        assertEquals(newId, rules.getAsJsonObject("activityNotificationRules").getAsJsonArray("deviceIds").get(0).getAsString());
        // the camera's home comes from the cloud: its geofence is registered again and the phone, at home, is "in"
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(PlayServices.geofences().get(door) != null && StandInServer.getDeviceLocationStatus(door, newId).get("withinFence").getAsBoolean()); ) {
            // Each pass runs the queued work again, for up to 20 seconds, until the geofence is
            // registered and the cloud reports the phone within the fence. The asserts below then
            // show which of the two did not happen.
            stream = PhoneJobs.runQueuedWork(stream);
        }
        assertNotNull("the camera's geofence is registered again", PlayServices.geofences().get(door));
        assertTrue("the phone is in", StandInServer.getDeviceLocationStatus(door, newId).get("withinFence").getAsBoolean());
        // The smart location screen must read the restored opt-in as on.
        stream = SmartLocationTest.openSmartLocation(stream);
        assertTrue("Smart location shows on", ((SwitchMenuItem) stream.findViewById(R.id.sv_menu_location_tracking)).isChecked());
    }

    /** The old version had the phone's geofence on at the camera's home; the new one is installed and opened. */
    private static Activity upgradeWithTheGeofenceOn(Activity stream, String door) throws Exception {
        // Only local preferences are written here. The server learns of this geofence only through
        // the upgrade sync.
        ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
        AccessoryLocation home = new AccessoryLocation();
        home.setName("Home");
        home.setLatitude("52.37");
        home.setLongitude("4.89");
        home.setRadius(150);
        // The latitude, longitude and radius match the server's home for the camera, so the
        // restored fence and the cloud's fence agree.
        preferences.setGeofencePoint(door, home);
        preferences.enableGeofenceWithoutUpdate(door);

        // the new version is installed and the user opens the app
        stream.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(stream.getPackageName()));
        // The launched app is run until it reaches the stream screen, then its queued jobs are
        // run.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntil(AppHost.launch(), StreamActivity.class, 20000));
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        // Waits up to 15 seconds for both the opt-in status and the rules of the current
        // registration to appear in the cloud.
        AppHost.runUntilHolds(stream, () -> StandInServer.getDeviceLocationStatus(door, deviceId) != null && StandInServer.getDeviceRules(door, deviceId) != null, 15000);
        // One more run, so that jobs queued during the sync finish before the caller continues.
        return PhoneJobs.runQueuedWork(stream);
    }

    /** The camera's notification configurations in the cloud, once there are as many as expected or the time is up. */
    private static List<JsonObject> notifications(Activity activity, String door, int expected) {
        // The list is read again after the wait. If the time runs out it may hold fewer than
        // expected, and the caller's size check then reports the shortfall.
        AppHost.runUntilHolds(activity, () -> StandInServer.getNotifications(door).size() >= expected, 10000);
        return StandInServer.getNotifications(door);
    }
}
