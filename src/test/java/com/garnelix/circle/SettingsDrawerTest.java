package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.presentation.activity.StreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The Stream screen's settings drawer: the camera list (J11), a camera's settings (J12), product details (J18). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SettingsDrawerTest {
    private String cameraId;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in with one camera as LoginTest does and opens the Stream screen's settings drawer. */
    private StreamActivity openSettings() throws Exception {
        // Without a firmware version, no battery or PIR configuration is reported.
        return openSettings(null);
    }

    /** As above; a battery camera wakes on motion (PIR) and has the given firmware (5.2.150: that of the PIR test). */
    private StreamActivity openSettings(String firmware) throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        cameraId = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // The four values are reported only when a firmware is given, so the camera shows as
        // battery powered and waking on motion.
        if (firmware != null) {
            StandInServer.reportConfiguration(cameraId, "powerSource", "battery");
            StandInServer.reportConfiguration(cameraId, "cameraMount", "battery");
            StandInServer.reportConfiguration(cameraId, "pirWakeUp", true);
            StandInServer.reportConfiguration(cameraId, "firmwareVersion", firmware);
        }
        StreamActivity stream = (StreamActivity) AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        stream.findViewById(R.id.title_layout).performClick();
        // The drawer opens in the background, so the test waits up to 15000 ms for the row's More
        // button.
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.button_more) != null, 15000);
        return stream;
    }

    /** A finger's tap at a point of the view: the name item takes taps from its touch events, not from clicks. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come 100 ms apart at the same point, so the pair reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits, running the app, until the cloud holds the camera's configuration value, or the time is up. */
    private String cloudValue(Activity activity, String name, String expected, long ms) {
        // The wait compares the stored value as a string. For example, a boolean true is compared
        // as "true".
        AppHost.runUntilHolds(activity, () -> expected.equals(StandInServer.getConfiguration(cameraId).get(name).getAsString()), ms);
        // The value is read again after the wait, so a timeout returns the value actually stored.
        return StandInServer.getConfiguration(cameraId).get(name).getAsString();
    }

    @Test
    public void privacyToggleInTheCameraListTurnsTheCamerasPrivacyModeOn() throws Exception {
        StreamActivity stream = openSettings();
        // openSettings leaves the drawer open with the camera list showing.
        assertTrue(stream.isSettingsDrawerOpen());
        View row = stream.findViewById(R.id.recycler_cameras_list);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.text_camera_name)).getText().toString());

        row.findViewById(R.id.toggle_privacy).performClick();

        // The privacy switch sets privacyMode to true on the cloud.
        assertEquals("true", cloudValue(stream, "privacyMode", "true", 10000));
    }

    /** Opens the camera's own settings from its row's "More" button and names it in the name dialog. */
    private String rename(StreamActivity stream, String name) {
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.camera_name_item) != null, 15000);
        // The tap goes to a point 10 px inside the item's top-left corner.
        tap(stream.findViewById(R.id.camera_name_item), 10, 10);
        // the dialog's show listener fills in the camera's name
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog().findViewById(R.id.ki_camera_name) != null
                && ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ki_camera_name)).length() > 0, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.ki_camera_name);
        assertEquals("Front door", field.getText().toString());
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button closes the dialog at once, before the cloud has the new
        // name.
        assertFalse(dialog.isShowing());
        // A blank name is expected to come back as "My camera". For example, "   ".trim() is
        // empty, so the expected value is "My camera".
        return cloudValue(stream, "deviceName", name.trim().isEmpty() ? "My camera" : name, 10000);
    }

    @Test
    public void turnedOffCameraIsTurnedOnAgainByItsTurnOnButton() throws Exception {
        StreamActivity stream = openSettings();
        // Switching the camera off sets its streamingMode to "off" on the cloud.
        stream.findViewById(R.id.toggle_on_off).performClick();
        assertEquals("off", cloudValue(stream, "streamingMode", "off", 10000));

        // back on the live view, the camera shows turned off; a finger taps its Turn on button on the screen
        stream.onBackPressed();
        View on = null;
        long deadline = System.currentTimeMillis() + 10000;
        // The loop runs until the drawer is closed and the Turn on button is shown and laid out
        // with a width, or 10000 ms pass. Each round runs 200 ms of frames.
        while ((stream.isSettingsDrawerOpen() || on == null || !on.isShown() || on.getWidth() == 0) && System.currentTimeMillis() < deadline) {
            AppHost.runFrames(stream, 200);
            on = stream.findViewById(R.id.btnStreamOn);
        }
        int[] at = new int[2];
        on.getLocationInWindow(at);
        // The tap goes through the decor view at window coordinates, 10 px inside the button, so
        // it is dispatched as a real touch.
        tap(stream.getWindow().getDecorView(), at[0] + 10, at[1] + 10);
        // Turning the camera on again stores "onAlert", not "on".
        assertEquals("onAlert", cloudValue(stream, "streamingMode", "onAlert", 10000));
        // the live view returns
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.liveSnapshotBtn) != null && stream.findViewById(R.id.liveSnapshotBtn).isShown(), 10000);
        View snapshot = stream.findViewById(R.id.liveSnapshotBtn);
        // and stay: a fade started while they hid for the restart does not end hidden (the screen
        // around them may still hide for a moment while the stream settles)
        AppHost.runFrames(stream, 1000);
        // Up to another 10000 ms may pass before the controls show again.
        AppHost.runUntilHolds(stream, snapshot::isShown, 10000);
        assertTrue("the live controls show", snapshot.isShown());
    }

    @Test
    public void cameraNameDialogRenamesTheCamera() throws Exception {
        StreamActivity stream = openSettings();
        assertEquals("Back yard", rename(stream, "Back yard"));
        // The new name also shows as the name item's description.
        assertEquals("Back yard", ((TextView) stream.findViewById(R.id.camera_name_item)
                .findViewById(R.id.menu_item_description)).getText().toString());
    }

    @Test
    public void blankCameraNameFallsBackToTheDefaultName() throws Exception {
        StreamActivity stream = openSettings();
        // The name is three spaces.
        assertEquals("My camera", rename(stream, "   "));
    }

    @Test
    public void nightVisionChoiceReachesTheCloud() throws Exception {
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.night_vision_item) != null, 15000);
        stream.findViewById(R.id.night_vision_item).performClick();
        // The mode choices appear only after the night vision page opens.
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.rbModeOff) != null, 15000);

        stream.findViewById(R.id.rbModeOff).performClick();

        assertEquals("off", cloudValue(stream, "nightVisionMode", "off", 10000));
    }

    /** Opens the camera's motion sensitivity from its settings; the finger leaves the slider at the value. */
    private String slideSensitivity(StreamActivity stream, int value) {
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.motion_sensitivity_item) != null, 15000);
        stream.findViewById(R.id.motion_sensitivity_item).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.sensitivity_slider) != null, 15000);
        SeekBar slider = stream.findViewById(R.id.sensitivity_slider);
        // setProgress alone does not call onStopTrackingTouch. That call is made here through the
        // shadow's listener, as when a finger lets go.
        slider.setProgress(value);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The slider value is stored on the cloud as pirSensitivity.
        return cloudValue(stream, "pirSensitivity", String.valueOf(value), 10000);
    }

    @Test
    public void motionSensitivityChangeReachesTheCloudAndThePirTestRuns() throws Exception {
        // Firmware 5.2.150 is the version that offers the PIR test.
        StreamActivity stream = openSettings("5.2.150");
        assertEquals("80", slideSensitivity(stream, 80));

        // The PIR test item appears only after the sensitivity change, so the test waits for it.
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.motion_test_mode_item) != null, 15000);
        stream.findViewById(R.id.motion_test_mode_item).performClick();
        // Clicking the test item sets pirTestMode to true on the cloud.
        assertEquals("true", cloudValue(stream, "pirTestMode", "true", 10000));
    }

    @Test
    public void motionSensitivityOfACameraWithoutThePirTestReachesTheCloud() throws Exception {
        // With 5.2.100, the sensitivity change still reaches the cloud. This test does not check
        // the PIR test item.
        assertEquals("30", slideSensitivity(openSettings("5.2.100"), 30));
    }

    @Test
    public void cameraDetailsRefreshShowsTheCamerasNewConfiguration() throws Exception {
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.tv_product_details).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.menu_tech_details) != null, 15000);
        stream.findViewById(R.id.menu_tech_details).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.aiv_container) != null, 15000);
        View info = stream.findViewById(R.id.aiv_container);
        // The dialog showing now is kept, so the wait can tell when the details dialog opens.
        Dialog before = ShadowDialog.getLatestDialog();
        // Four clicks on the info container in a row open the details dialog.
        for (int i = 0; i < 4; i++) {
            info.performClick();
        }
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog details = ShadowDialog.getLatestDialog();
        TextView nightVision = details.findViewById(R.id.tvNightVisionValue);
        // The camera's night vision mode starts as "auto".
        assertEquals("auto", nightVision.getText().toString());

        // The camera reports a new value straight to the server, behind the app's back.
        StandInServer.reportConfiguration(cameraId, "nightVisionMode", "off");
        details.findViewById(R.id.tvRefresh).performClick();
        // The new value shows only after Refresh is pressed and the app reloads it.
        AppHost.runUntilHolds(stream, () -> "off".equals(nightVision.getText().toString()), 10000);
        assertEquals("off", nightVision.getText().toString());
        // The Refresh button is still visible after a refresh, so it can be pressed again.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvRefresh).getVisibility());
    }
}
