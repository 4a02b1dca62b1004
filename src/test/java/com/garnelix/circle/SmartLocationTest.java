package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Smart location (J16): the phone's location opt-in and status, its automation rule and its name reach the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class SmartLocationTest {
    /**
     * Clears all three shared fakes, so a fix, a geofence or a queued job from one test never
     * reaches the next one.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
        PhoneJobs.reset();
        PlayServices.reset();
    }

    /**
     * The user has allowed the app the phone's location and the phone is at 52.37, 4.89 (the camera's home); opens the
     * camera's smart location settings from the drawer.
     */
    static Activity openSmartLocation(Activity stream) throws Exception {
        // Grants fine and background location on the shadow application before the screen opens.
        // This is the state of a user who has already allowed both.
        shadowOf(stream.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The fix equals the camera home that the first test sets on the server, and the
        // coordinates the home location test expects to read back.
        PlayServices.phoneAt(52.37, 4.89);
        stream.findViewById(R.id.title_layout).performClick();
        // The drawer and its menu appear asynchronously. Each click waits until the next view
        // exists, because findViewById returns null until it does.
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.button_more) != null, 15000);
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.menu_smart_location) != null, 15000);
        stream.findViewById(R.id.menu_smart_location).performClick();
        // The helper returns whatever screen PhoneJobs.runQueuedWork hands back, and callers
        // reassign stream to it rather than keeping the old reference.
        return PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.sv_menu_location_tracking) != null, 15000));
    }

    @Test
    public void trackingAutomationAndThePhonesNameReachTheCloud() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // A fence of 120 centred exactly on the phone's fix, so the status check below can expect
        // withinFence to be true.
        StandInServer.setLocation(door, "Home", 52.37, 4.89, 120);
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        // The account's first device after sign-in is this phone. Its id keys the per-device
        // location status and rules read below.
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        stream = openSmartLocation(stream);

        // The wait below ends only once a GcmGeofenceService job is queued. Running the queue
        // after that lets both the cloud status and the Play services fence be checked.
        stream.findViewById(R.id.sv_menu_location_tracking).performClick();
        // the opt-in queues the geofence's registration
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> !PhoneJobs.queuedFor(GcmGeofenceService.class).isEmpty(), 15000));
        JsonObject status = StandInServer.getDeviceLocationStatus(door, deviceId);
        assertNotNull("the opt-in reached the cloud", status);
        assertTrue(status.get("locationOptIn").getAsBoolean());
        assertTrue("the phone's fix is inside the camera's fence", status.get("withinFence").getAsBoolean());
        // The Play services fake keys geofences by the camera's accessory id, here door.
        Geofence fence = PlayServices.geofences().get(door);
        assertNotNull("the camera's geofence is registered with Play services", fence);
        assertEquals(52.37, fence.getLatitude(), 1e-6);

        // Keeps the dialog showing before the click, because getLatestDialog would still return it
        // until the new alert appears.
        Dialog before = ShadowDialog.getLatestDialog();
        stream.findViewById(R.id.sv_menu_notification_automation).performClick();
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        // alerts are off for the phone: the app asks to turn them on, then the rule's phones are chosen
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda needs an effectively final reference while stream keeps being reassigned, so
        // the current screen is copied into chooser.
        Activity chooser = stream;
        // The phone chooser is located by searching the window's view tree for a shown button with
        // the OK label text.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> button(chooser.getWindow().getDecorView(), chooser.getString(R.string.settings_accessory_dialog_ok)) != null, 15000));
        button(stream.getWindow().getDecorView(), stream.getString(R.string.settings_accessory_dialog_ok)).performClick();
        // Completion is judged on the server: the wait ends once rules exist for this camera and
        // this phone.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> StandInServer.getDeviceRules(door, deviceId) != null, 15000));
        JsonObject rules = StandInServer.getDeviceRules(door, deviceId);
        assertNotNull("the phone's automation rule reached the cloud", rules);

        stream.findViewById(R.id.device_name_item).performClick();
        // the dialog's show listener fills in the phone's name
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog().findViewById(R.id.ki_camera_name) != null
                && ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ki_camera_name)).length() > 0, 10000);
        // The dialog is taken only after its name field has been filled. Otherwise the show
        // listener could overwrite the typed name.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.ki_camera_name)).setText("Ann's phone");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename reaches the server asynchronously, so the app runs until the first device's
        // name matches; the returned screen is not needed after this.
        PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> "Ann's phone".equals(StandInServer.getDevices("ann@mail.example").get(0).get("name").getAsString()), 15000));
        assertEquals("Ann's phone", StandInServer.getDevices("ann@mail.example").get(0).get("name").getAsString());
    }

    @Test
    public void theCamerasHomeLocationIsSetFromThePhonesLocation() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // Unlike the first test, this camera has no home location on the server before the map is
        // used.
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        stream = openSmartLocation(stream);

        // the home location row opens the map; its locate button moves it to the phone's fix
        Dialog map = setHomeOnTheMap(stream, R.id.sv_menu_home_location);
        // The wait ends when the server has any location for the camera. Its coordinates must then
        // equal the fix set in openSmartLocation, within 1e-6.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> StandInServer.getLocation(door) != null, 15000));
        JsonObject home = StandInServer.getLocation(door);
        assertNotNull("the camera's home location reached the cloud", home);
        assertEquals(52.37, home.get("latitude").getAsDouble(), 1e-6);
        assertEquals(4.89, home.get("longitude").getAsDouble(), 1e-6);
        // Setting the home also closes the map dialog that setHomeOnTheMap returned.
        assertFalse("the map closed", map.isShowing());
    }

    /**
     * The first opt-in for a camera with no home opens the map; once the home is set there, the opt-in is sent and
     * the rules are enabled.
     */
    @Test
    public void theFirstOptInSetsTheHomeOnTheMapAndRegistersTheGeofence() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        String deviceId = StandInServer.getDevices("ann@mail.example").get(0).get("deviceId").getAsString();
        stream = openSmartLocation(stream);

        // The tracking row is passed instead of the home row, because with no home yet the first
        // opt-in itself opens the map.
        setHomeOnTheMap(stream, R.id.sv_menu_location_tracking);
        // As in the first test, the wait ends on a queued GcmGeofenceService job; running the
        // queue then makes the status and fence checks possible.
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> !PhoneJobs.queuedFor(GcmGeofenceService.class).isEmpty(), 15000));
        JsonObject status = StandInServer.getDeviceLocationStatus(door, deviceId);
        assertNotNull("the opt-in reached the cloud", status);
        assertTrue(status.get("locationOptIn").getAsBoolean());
        assertTrue("the phone's fix is inside the camera's fence", status.get("withinFence").getAsBoolean());
        assertNotNull("the camera's geofence is registered with Play services", PlayServices.geofences().get(door));

        // the privacy rule, enabled now, is turned on for the phone chosen for it
        stream.findViewById(R.id.sv_menu_auto_privacy).performClick();
        Activity chooser = stream;
        stream = PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> button(chooser.getWindow().getDecorView(), chooser.getString(R.string.settings_accessory_dialog_ok)) != null, 15000));
        button(stream.getWindow().getDecorView(), stream.getString(R.string.settings_accessory_dialog_ok)).performClick();
        // Polls the server's privacyRules until enabled is true; the asserts then require the
        // chosen phone to be the first listed device.
        PhoneJobs.runQueuedWork(AppHost.runUntilHolds(stream, () -> StandInServer.getRules(door).getAsJsonObject("privacyRules").get("enabled").getAsBoolean(), 15000));
        JsonObject privacy = StandInServer.getRules(door).getAsJsonObject("privacyRules");
        assertTrue("the privacy rule reached the cloud", privacy.get("enabled").getAsBoolean());
        assertEquals(deviceId, privacy.getAsJsonArray("deviceIds").get(0).getAsString());
    }

    /** The row opens the map; its locate button moves it to the phone's fix and the home is set there. Returns the map. */
    private static Dialog setHomeOnTheMap(Activity stream, int row) {
        // Callers pass either the home location row or the tracking row; both lead to the same map
        // dialog.
        stream.findViewById(row).performClick();
        // The map is recognised by its locate button, so another dialog that happens to be the
        // latest does not end the wait.
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.current_location_btn) != null, 15000);
        Dialog map = ShadowDialog.getLatestDialog();
        map.findViewById(R.id.current_location_btn).performClick();
        // Called with no screen to wait for, this runs the app for up to 3000 ms, giving the map
        // time to move to the fix before the home is set.
        AppHost.runUntil(stream, null, 3000);
        map.findViewById(R.id.set_home_location_btn).performClick();
        return map;
    }

    /** The shown button with the text, or null. */
    private static Button button(View view, String text) {
        // Only a shown button matches, so a hidden button with the same label elsewhere in the
        // tree is skipped. contentEquals compares the label even when it is a styled CharSequence.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Searches depth first in child order and returns the first match; if nothing in the
        // subtree matches, the result is null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
