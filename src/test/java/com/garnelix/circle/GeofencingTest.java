package com.garnelix.circle;

import com.garnelix.circle.presentation.activity.StreamActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.garnelix.circle.data.broadcast_receivers.GeofenceBroadcastReceiver;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.data.inner_services.gcm.NotificationService;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.StandInServer;

/**
 * Geofencing (J29): the opted-in cameras' geofences are registered with Play services; a transition of the
 * camera's home sends the phone's in/out status to the cloud, and one with a poor fix a fresh fix's status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class GeofencingTest {
    @After
    public void stopServer() {
        StandInServer.stop();
        // Clearing the queued jobs, recorded fences and down flag keeps one test's leftovers from
        // satisfying the next test's asserts.
        PhoneJobs.reset();
        PlayServices.reset();
    }

    @Test
    public void leavingHomeSendsOutStatus() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // Work queued during sign-in runs before the devices are read. The test then takes the
        // phone to be the account's device at index 0.
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();

        // the exit as Play services' geofencing broadcasts it to the app's pending intent
        stream.sendBroadcast(exitIntent(stream, door, 20));
        // Draining the queue after the broadcast lets whatever the receiver scheduled run. The
        // status is then polled for, because it reaches the server over the network.
        stream = PhoneJobs.runQueuedWork(stream);
        AppHost.runUntilHolds(stream, () -> StandInServer.getDeviceLocationStatus(door, deviceId) != null, 15000);

        JsonObject status = StandInServer.getDeviceLocationStatus(door, deviceId);
        assertNotNull("the phone's status reached the cloud", status);
        // exitIntent reports an exit at 52.40, 4.95, outside the 150 m fence round 52.37, 4.89, so
        // the cloud must hold withinFence false.
        assertEquals(false, status.get("withinFence").getAsBoolean());
    }

    /** An opted-in camera's geofence is registered with Play services at the app's start, after a boot and a location-mode change. */
    @Test
    public void startBootAndLocationModeChangeRegisterTheOptedInCamerasGeofence() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        shadowOf(stream.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // the phone opted in to the camera's geofence before
        CircleClientApplication.getInstance().getPreferences().enableGeofenceWithoutUpdate(door);
        // meanwhile another phone moved the camera's home
        StandInServer.setLocation(door, "Home", 52.38, 4.90, 150);

        // A fresh launch is the app's start. A latitude of 52.38 rather than the 52.37 set before
        // sign-in shows the fence was built from the home as moved on the service.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntil(AppHost.launch(), StreamActivity.class, 20000));
        Geofence fence = PlayServices.geofences().get(door);
        assertNotNull("registered at the start", fence);
        assertEquals(52.38, fence.getLatitude(), 1e-6);

        // The recorded fences are cleared before each trigger, so each assert proves that this
        // broadcast, not an earlier one, registered the fence.
        PlayServices.reset();
        // setPackage makes the boot broadcast explicit, so it is delivered to the app's own
        // receivers.
        stream.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(stream.getPackageName()));
        stream = PhoneJobs.runQueuedWork(stream);
        assertNotNull("registered after boot", PlayServices.geofences().get(door));

        PlayServices.reset();
        stream.sendBroadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        PhoneJobs.runQueuedWork(stream);
        assertNotNull("registered after a location-mode change", PlayServices.geofences().get(door));
    }

    /** A poor fix at leaving home makes the phone get a fresh fix (ForceLocationUpdateJobService), whose status is sent. */
    @Test
    public void aPoorFixAtLeavingIsFollowedByAFreshFix() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        // the user turns on smart location for the camera at home
        stream = SmartLocationTest.openSmartLocation(stream);
        stream.findViewById(R.id.sv_menu_location_tracking).performClick();
        // Turning on the tracking switch opts the camera in. The wait holds until a
        // GcmGeofenceService job is queued, and that job is then run.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> !PhoneJobs.queuedFor(GcmGeofenceService.class).isEmpty(), 15000));

        // Play services report leaving with a fix 300 m wide, while the phone is still at home
        stream.sendBroadcast(exitIntent(stream, door, 300));
        // Accuracy 300, against 20 in leavingHomeSendsOutStatus, is the poor fix. The out status
        // for the exit is still sent first.
        stream = PhoneJobs.runQueuedWork(stream);
        assertEquals(false, StandInServer.getDeviceLocationStatus(door, deviceId).get("withinFence").getAsBoolean());

        // runScheduledJobs runs the follow-up job for up to 10000 ms. The fresh fix it gets is at
        // home, so the stored status flips to true.
        PhoneJobs.runScheduledJobs(stream, 10000);
        assertEquals("the fresh fix is at home", true,
                StandInServer.getDeviceLocationStatus(door, deviceId).get("withinFence").getAsBoolean());
    }

    /** With Play services down the geofence error offers Retry, and each geofence error's OK clears that error. */
    @Test
    public void geofenceErrorsRetryAndOkClearTheirNotification() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 150);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        CircleClientApplication.getInstance().getPreferences().enableGeofenceWithoutUpdate(door);
        NotificationManager manager = stream.getSystemService(NotificationManager.class);
        // The notifications are looked up by their NotificationType2 ordinal, which serves as the
        // notification id in the shadow manager.
        int serviceFailed = NotificationService.NotificationType2.ConfigurationErrorGoogleService.ordinal();
        int noPermission = NotificationService.NotificationType2.ConfigurationErrorNoLocationPermission.ordinal();

        // With Play services down, the reconfiguration triggered by a location-mode change fails
        // and posts the Google-service error.
        PlayServices.setDown(true);
        stream.sendBroadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        stream = PhoneJobs.runQueuedWork(stream);
        Notification failed = shadowOf(manager).getNotification(serviceFailed);
        assertNotNull("Play services failure shown", failed);

        // Play services are back; Retry configures again, and the phone has no location permission
        PlayServices.setDown(false);
        // actions[1] is the error's Retry and actions[0] its OK; sending the PendingIntent does
        // what a tap on the button does. This test grants no location permission, so the retry
        // gets past Play services and posts the permission error instead.
        failed.actions[1].actionIntent.send();
        stream = PhoneJobs.runQueuedWork(stream);
        assertNull(shadowOf(manager).getNotification(serviceFailed));
        Notification permission = shadowOf(manager).getNotification(noPermission);
        assertNotNull("missing permission shown", permission);

        permission.actions[0].actionIntent.send();
        PhoneJobs.runQueuedWork(stream);
        assertNull("OK clears it", shadowOf(manager).getNotification(noPermission));
    }

    /**
     * Builds the broadcast that Play services' geofencing sends, addressed explicitly to
     * GeofenceBroadcastReceiver. It carries an exit transition, the fence list as marshalled
     * Parcel bytes, and a triggering fix at 52.40, 4.95 with the given accuracy in metres.
     */
    private static Intent exitIntent(Activity context, String accessoryId, float accuracy) {
        Geofence fence = new Geofence.Builder().setRequestId(accessoryId)
                .setCircularRegion(52.37, 4.89, 150).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The fence travels as raw bytes: it is written into a Parcel, marshalled into a byte
        // array, and the parcel is recycled once the bytes are out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        Location where = new Location("fused");
        where.setLatitude(52.40);
        where.setLongitude(4.95);
        where.setAccuracy(accuracy);
        // The extra keys and the action must be the ones the receiver reads; a different key
        // leaves the transition or the fix unread.
        return new Intent(context, GeofenceBroadcastReceiver.class)
                .setAction("com.garnelix.circle.action.notification_action_geofence")
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where);
    }
}
