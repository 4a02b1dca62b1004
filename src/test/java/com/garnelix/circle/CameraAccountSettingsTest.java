package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.presentation.activity.FirmwareUpdateActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.KryptoInput;

import app.battery.FullscreenProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** Settings reached from the Stream screen's settings drawer: firmware (J13), remove a camera (J14), account (J17), manual recording (J25). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CameraAccountSettingsTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in with one camera as LoginTest does and opens the Stream screen's settings drawer. */
    private static StreamActivity openSettings() throws Exception {
        StreamActivity stream = (StreamActivity) AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        stream.openSettingsDrawer();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.button_more) != null, 15000);
        return stream;
    }

    /** Runs the main looper until the app starts an activity; returns its intent, left for the host to start. */
    private static Intent nextStartedActivity(long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // J17: Manage accounts: the password is changed on the sign-in service's account page
    @Test
    public void changePasswordOpensTheSignInServicesAccountPage() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.mi_manage_accounts).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.mi_change_password) != null, 15000);

        stream.findViewById(R.id.mi_change_password).performClick();
        Intent page = nextStartedActivity(5000);
        assertNotNull("no page opened", page);
        Uri uri = page.getData();
        assertEquals(StandInServer.HOST + ":" + StandInServer.getPort(), uri.getAuthority());
        assertEquals("/my-account", uri.getPath());
    }

    // J14: a camera removed from its settings is gone from the cloud
    @Test
    public void removeCameraDeletesItFromTheCloud() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String cameraId = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.remove_camera_item) != null, 15000);

        Dialog before = ShadowDialog.getLatestDialog();
        stream.findViewById(R.id.remove_camera_item).performClick();
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != before, 10000);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the progress gives way to the removal's result
        waitForMessage(stream, "Front door was removed.");

        assertNull(StandInServer.getConfiguration(cameraId));
        // the list is read again: the progress gives way to the removal's result
        assertNull(stream.getFragmentManager().findFragmentByTag(FullscreenProgressDialog.TAG));
        TextView message = latestAlert().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Front door was removed."));
    }

    /** A slow rightward swipe, as a finger makes it (the item tells a swipe from a tap by its length in time). */
    private static void swipeRight(View item) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1100);
        item.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, 150, 12, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 150, 12, 0));
    }

    // J13: a firmware picked from the camera's firmware list is installed on the camera
    @Test
    public void firmwarePickedFromTheListIsInstalledOnTheCamera() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String cameraId = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StandInServer.addFirmware("V-R0008", "1.2.0", false);
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.firmware_item) != null, 15000);

        swipeRight(stream.findViewById(R.id.firmware_item));
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_fw_list) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_fw_list)).getCount() > 0, 15000);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_fw_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Activity update = AppHost.runUntil(stream, FirmwareUpdateActivity.class, 15000);
        assertEquals(FirmwareUpdateActivity.class, update.getClass());
        // the camera reboots into the new firmware; the screen reports the end of the update
        String success = update.getString(R.string.firmware_success);
        String failed = update.getString(R.string.fw_update_failed_header);
        TextView[] title = new TextView[1];
        AppHost.runUntilHolds(update, () -> (title[0] = update.findViewById(R.id.title)) != null
                && (success.contentEquals(title[0].getText()) || failed.contentEquals(title[0].getText())), 60000);
        assertEquals(success, title[0].getText().toString());
        assertEquals("1.2.0", StandInServer.getConfiguration(cameraId).get("firmwareVersion").getAsString());
    }

    /** Runs the looper until the latest dialog is an info dialog whose message starts with the given text. */
    private static String waitForMessage(Activity activity, String start) {
        String[] shown = new String[1];
        AppHost.runUntilHolds(activity, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView message = latest == null ? null : latest.findViewById(android.R.id.message);
            shown[0] = message != null && latest.isShowing() && message.getText().toString().startsWith(start) ? message.getText().toString() : null;
            return shown[0] != null;
        }, 15000);
        return shown[0];
    }

    // J25: manual recording, reached by the gesture on the camera name row, starts and stops on the camera's node
    @Test
    public void manualRecordingStartsAndStopsOnTheCamerasNode() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.camera_name_item) != null, 15000);

        swipeRight(stream.findViewById(R.id.camera_name_item));
        AppHost.runUntil(stream, null, 1500);
        Dialog recording = ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.tv_start_recording).performClick();
        assertNotNull(waitForMessage(stream, "Manual recording status is recording"));
        ShadowDialog.getLatestDialog().dismiss();

        recording.findViewById(R.id.tv_stop_recording).performClick();
        assertNotNull(waitForMessage(stream, "Manual recording status is idle"));
    }

    /** Runs the looper until a dialog other than the given one shows, its buttons set up (coloured) by its show listener. */
    private static AlertDialog lockDialog(Activity activity, Dialog before) {
        int color = activity.getColor(R.color.khole);
        AppHost.runUntilHolds(activity, () -> ShadowDialog.getLatestDialog() != before
                && latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor() == color, 10000);
        return latestAlert();
    }

    /** Runs the looper until the view's text is the given string's, or the time is up; returns the text. */
    private static String waitForText(Activity activity, TextView view, int text) {
        AppHost.runUntilHolds(activity, () -> activity.getString(text).contentEquals(view.getText()), 10000);
        return view.getText().toString();
    }

    // J17: an app lock code is created in the phone's key store; only the same code unlocks
    @Test
    public void appLockCodeIsCreatedAndOnlyTheRightCodeUnlocks() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        StreamActivity stream = openSettings();
        stream.findViewById(R.id.mi_manage_accounts).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.mi_lock_changes) != null, 15000);
        View lockItem = stream.findViewById(R.id.mi_lock_changes);
        TextView label = lockItem.findViewById(R.id.menu_item_name);

        Dialog before = ShadowDialog.getLatestDialog();
        lockItem.performClick();
        AlertDialog create = lockDialog(stream, before);
        ((KryptoInput) create.findViewById(R.id.new_lock_code)).setText("2468");
        ((KryptoInput) create.findViewById(R.id.confirm_lock_code)).setText("2468");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(stream.getString(R.string.lock_changes_alert_title_unlock),
                waitForText(stream, label, R.string.lock_changes_alert_title_unlock));
        // the closed dialog's dismissal runs before the user's next tap
        AppHost.runUntil(stream, null, 500);

        lockItem.performClick();
        AlertDialog unlock = lockDialog(stream, create);
        ((KryptoInput) unlock.findViewById(R.id.new_lock_code)).setText("1357");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntilHolds(stream, () -> ShadowDialog.getLatestDialog() != unlock, 10000);
        TextView errorTitle = latestAlert().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(stream.getString(R.string.settings_lock_error_wrong_pwd_title), errorTitle.getText().toString());
        assertTrue(unlock.isShowing());
        latestAlert().dismiss();

        ((KryptoInput) unlock.findViewById(R.id.new_lock_code)).setText("2468");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(stream.getString(R.string.lock_changes_alert_title_lock),
                waitForText(stream, label, R.string.lock_changes_alert_title_lock));
    }
}
