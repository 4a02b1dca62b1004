package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.ObroVanWelcomeActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.widget.CameraSelectionItemView;
import com.garnelix.circle.video.CameraControl;
import com.garnelix.circle.video.PushToTalkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import app.event.StreamModel;
import standin.StandInServer;

/** The live view (J7): the chosen camera connected live, switching cameras; the one-time safe-mode welcome shown from it (J23). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StreamTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in from Welcome as LoginTest does, with "Front door" and the other cameras; returns the screen showing then. */
    private static Activity signIn(Class<? extends Activity> expected, String... otherCameras) throws Exception {
        // Every camera gets the same model string. Passing another name gives the account two
        // cameras, and sign-in then lands on camera selection, as the switching test expects.
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        for (String name : otherCameras) {
            StandInServer.addAccessory("ann@mail.example", name, "V-R0008");
        }
        return AppHost.signIn("ann@mail.example", "Secret123", expected);
    }

    @Test
    public void streamConnectsTheCameraLive() throws Exception {
        // the user allows storage, so snapshots are saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity stream = signIn(StreamActivity.class);
        assertEquals(StreamActivity.class, stream.getClass());
        // the Bluetooth disclosure: the user declines it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the library's frames play: the live controls show
        View snapshot = stream.findViewById(R.id.liveSnapshotBtn);
        // snapshot is looked up before it shows. runUntilHolds returns the screen current when it
        // turns visible, and that screen replaces stream.
        stream = AppHost.runUntilHolds(stream, snapshot::isShown, 15000);

        // one screen only (a plain start is no push), connected to the chosen camera
        assertEquals(StreamActivity.class, stream.getClass());
        assertFalse(stream.isFinishing());
        // The selected accessory and the camera control are read from the model held in the
        // activity's startupChecker field.
        StreamModel model = model(stream);
        assertNotNull(model.getSelectedAccessory());
        assertEquals("Front door", model.getSelectedAccessory().name);
        assertTrue("the camera library's live stream is up", model.getCameraControl().isOnline());
        assertTrue("the snapshot button shows", snapshot.isShown());
        assertTrue("the push-to-talk button shows", stream.findViewById(R.id.btnMic).isShown());
        assertTrue("the header shows over the live view", stream.findViewById(R.id.fragment_header_fragment).isShown());

        // a snapshot goes to the phone's Pictures: the library's picture of the frame
        snapshot.performClick();
        AppHost.runUntilHolds(stream, () -> "Snapshot saved to Pictures".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Snapshot saved to Pictures", ShadowToast.getTextOfLatestToast());
        // The media store fake records each saved picture by name. Exactly one entry shows that
        // the click wrote a single snapshot, named after the camera with a trailing underscore.
        Map<String, byte[]> saved = AppHost.MediaStoreProvider.saved();
        assertEquals(1, saved.size());
        assertTrue(saved.keySet().iterator().next().startsWith("Front door_"));
        // The private JPEG getter gives the frame the library produced. The saved picture must
        // decode to the same width, height and pixel at (8, 6).
        Method jpeg = CameraControl.class.getDeclaredMethod("getSnapshotJpegData");
        jpeg.setAccessible(true);
        byte[] library = (byte[]) jpeg.invoke(model.getCameraControl());
        Bitmap expected = BitmapFactory.decodeByteArray(library, 0, library.length);
        byte[] bytes = saved.values().iterator().next();
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(expected.getWidth(), picture.getWidth());
        assertEquals(expected.getHeight(), picture.getHeight());
        assertEquals(expected.getPixel(8, 6), picture.getPixel(8, 6));

        // push-to-talk: held, the microphone's sound goes to the library; let go, the talk ends
        View mic = stream.findViewById(R.id.btnMic);
        // A down event without an up holds the button. The recorder is then read through two
        // private fields: the model's push-to-talk manager, then its recorder.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AudioRecord recorder = (AudioRecord) field(field(model, StreamModel.class, "pushToTalkManager"), PushToTalkManager.class, "recorder");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder.getRecordingState());
        // The microphone fake is handed the recorder, then the app runs until the fake's read
        // counter is above zero.
        AppHost.Microphone.period(recorder);
        AppHost.runUntilHolds(stream, () -> AppHost.Microphone.read.get() > 0, 5000);
        assertTrue("the app reads the microphone for the library", AppHost.Microphone.read.get() > 0);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After release the recorder reports STATE_UNINITIALIZED, which shows it was released and
        // not merely stopped.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
    }

    // a camera that is not a Comet (A1533) on firmware 10.0.0, newer than the privacy-mode minimum 4.6.602
    @Test
    public void nonCometCameraOnNewerFirmwareConnectsLive() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String camera = StandInServer.addAccessory("ann@mail.example", "Front door", "A1533");
        // The firmware version is reported before sign-in, so it is already on the server when the
        // stream starts.
        StandInServer.reportConfiguration(camera, "firmwareVersion", "10.0.0");
        Activity stream = AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View snapshot = stream.findViewById(R.id.liveSnapshotBtn);
        stream = AppHost.runUntilHolds(stream, snapshot::isShown, 15000);

        assertFalse(model(stream).getSelectedAccessory().isComet());
        assertTrue("the camera library's live stream is up", model(stream).getCameraControl().isOnline());
        assertTrue("the snapshot button shows", snapshot.isShown());
    }

    /**
     * Reads a private field declared on type, which need not be the owner's runtime class; it
     * throws if no field has that name.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void noCameraShowsTheNoCamerasDialogWhoseLogOutEndsOnWelcome() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        Activity stream = AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        assertEquals(StreamActivity.class, stream.getClass());
        // The dialog appears only after the stream screen opens. The wait matches its exact
        // message, so an unrelated alert does not end it.
        stream = AppHost.runUntilHolds(stream, StreamTest::noCamerasShows, 10000);
        assertTrue("the No cameras dialog shows", noCamerasShows());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(StreamActivity.class, stream.getClass());
        // The negative label is upper-cased before comparing, so the check holds whether or not
        // the label is styled in capitals.
        assertEquals("ADD CAMERA", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().toUpperCase());

        // The positive button logs out, and the flow must then end on Welcome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity showing = AppHost.runUntil(stream, WelcomeActivity.class, 10000);
        assertEquals(WelcomeActivity.class, showing.getClass());
    }

    /**
     * True only for a showing alert dialog whose message view holds exactly this text; any other
     * latest dialog gives false.
     */
    private static boolean noCamerasShows() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && latest.isShowing() && latest.findViewById(android.R.id.message) != null
                && "There are no cameras on your account. Add a camera or log out.".contentEquals(
                ((TextView) latest.findViewById(android.R.id.message)).getText());
    }

    // J26: the first Stream open shows the first hint; dismissed, it is stored and not shown on reopening
    @Test
    public void firstHintShowsOnceOverTheLiveView() throws Exception {
        Activity stream = signIn(StreamActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PopupWindow hint = shownHint(stream);
        assertEquals("Press and hold to talk through the camera", hintText(hint));

        // Tapping the hint container dismisses it and stores HINT_PTT in the preferences checked
        // next. That stored flag is what keeps the hint away on the next open.
        hint.getContentView().findViewById(R.id.hintContainer).performClick();
        assertTrue(ApplicationPreferences.createInstance(stream).isHintShown("HINT_PTT"));
        assertFalse(hint.isShowing());

        // opened again with a relevant and a plain event on the camera: the next hint takes its turn
        StandInServer.addEvent(model(stream).getSelectedAccessoryId(), System.currentTimeMillis() - 600_000L, 12, 1);
        StandInServer.addEvent(model(stream).getSelectedAccessoryId(), System.currentTimeMillis() - 1_200_000L, 12, 0);
        // The relaunch goes through the launcher intent, so a new stream screen replaces the old
        // one instead of the same activity being reused.
        Activity again = SignedInStartTest.relaunch(stream, StreamActivity.class, null);
        assertNotSame(stream, again);
        assertEquals("Keep pressing to talk", hintText(shownHint(again)));

        // a long enough press retires it; the timeline has events, so the bubbles hint follows
        View mic = again.findViewById(R.id.btnMic);
        // The button is held while the app runs for 1000 ms, then released; this is the long
        // enough press that retires the hint.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.runUntil(again, null, 1000);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow bubbles = shownHint(again);
        assertEquals("Tap a bubble to watch what happened", hintText(bubbles));

        // dismissed, it makes way; a finger on the header's filter button asks for the filter hint
        bubbles.getContentView().findViewById(R.id.hintContainer).performClick();
        assertFalse(bubbles.isShowing());
        View filter = again.findViewById(R.id.filter_btn);
        // The tap is sent to the window's root at the filter button's centre, in window
        // coordinates, so it goes through normal touch dispatch. The up event follows 100 ms after
        // the down.
        int[] at = new int[2];
        filter.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = again.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + filter.getWidth() / 2f, at[1] + filter.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + filter.getWidth() / 2f, at[1] + filter.getHeight() / 2f, 0));
        assertEquals("Filter to show only summaries", hintText(shownHint(again)));
    }

    /** Runs until a hint shows over the given screen (the hints are popup windows); returns it. */
    private static PopupWindow shownHint(Activity stream) {
        // Only a popup whose content was created with this screen as its context counts, so a hint
        // left from an earlier screen is not mistaken for a new one.
        AppHost.runUntilHolds(stream, () -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest.getContentView().getContext() == stream && latest.isShowing();
        }, 15000);
        // The popup is read again after the wait and asserted, so the test fails here with a
        // message if no hint showed over this screen.
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a hint shows", latest);
        assertTrue("a hint shows over the screen", latest.getContentView().getContext() == stream && latest.isShowing());
        return latest;
    }

    private static String hintText(PopupWindow hint) {
        return ((TextView) hint.getContentView().findViewById(R.id.hintText)).getText().toString();
    }

    /** The first view under root showing the text, or null. */
    private static View withText(View root, int id, String text) {
        // Id and exact text must both match, so rows that share one id are told apart by their
        // text; the search is depth first and the first hit wins.
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static StreamModel model(Activity stream) throws Exception {
        // The stream model is held in the activity's private startupChecker field; the cast fails
        // if that field holds some other type.
        Field field = StreamActivity.class.getDeclaredField("startupChecker");
        field.setAccessible(true);
        return (StreamModel) field.get(stream);
    }

    @Test
    public void cameraNameInTheDrawerSwitchesTheLiveViewToThatCamera() throws Exception {
        Activity selection = signIn(CameraSelectionActivity.class, "Garden");
        assertEquals(CameraSelectionActivity.class, selection.getClass());
        AppHost.runUntilHolds(selection, () -> withText(selection.getWindow().getDecorView(), R.id.txtCameraName, "Front door") != null, 10000);
        View frontDoor = withText(selection.getWindow().getDecorView(), R.id.txtCameraName, "Front door");
        // The matched text view sits inside a list item. Walking up its parents reaches the
        // CameraSelectionItemView, whose click selects the camera.
        while (!(frontDoor instanceof CameraSelectionItemView)) {
            frontDoor = (View) frontDoor.getParent();
        }
        frontDoor.performClick();
        StreamActivity stream = (StreamActivity) AppHost.runUntil(selection, StreamActivity.class, 15000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.liveSnapshotBtn).isShown(), 15000);
        assertEquals("Front door", model(stream).getSelectedAccessory().name);

        // the header title opens the settings drawer
        stream.findViewById(R.id.title_layout).performClick();
        // The drawer lists each camera's name. Clicking the Garden row asks the app to switch to
        // that camera.
        AppHost.runUntilHolds(stream, () -> withText(stream.getWindow().getDecorView(), R.id.text_camera_name, "Garden") != null, 10000);
        withText(stream.getWindow().getDecorView(), R.id.text_camera_name, "Garden").performClick();

        // Switching cameras finishes the current stream screen. runUntilHolds returns the screen
        // current at that moment, and the new stream's own wait then follows.
        Activity next = AppHost.runUntilHolds(stream, stream::isFinishing, 15000);
        Activity garden = AppHost.runUntilHolds(next, () -> next.findViewById(R.id.liveSnapshotBtn).isShown(), 15000);
        assertNotSame(stream, garden);
        assertEquals(StreamActivity.class, garden.getClass());
        assertEquals("Garden", model(garden).getSelectedAccessory().name);
        assertTrue("the camera library's live stream is up", model(garden).getCameraControl().isOnline());
    }

    @Test
    public void welcomeShowsOnceThenStream() throws Exception {
        // as a finished camera setup leaves it (SetupActivity.proceedToNext)
        ApplicationPreferences.createInstance(RuntimeEnvironment.getApplication()).setObroVanWelcomeShown(false);

        // With the shown flag cleared, sign-in lands on the welcome screen instead of the stream.
        Activity welcome = signIn(ObroVanWelcomeActivity.class);
        assertEquals(ObroVanWelcomeActivity.class, welcome.getClass());

        welcome.findViewById(R.id.live_button).performClick();
        Activity stream = AppHost.runUntil(welcome, StreamActivity.class, 15000);
        assertEquals(StreamActivity.class, stream.getClass());
        // The stream is opened with the welcome extra set, and the shown flag is stored before the
        // stream settles.
        assertTrue(stream.getIntent().getBooleanExtra("com.garnelix.circle.presentation.activity.StreamActivity.welcome", false));
        assertTrue(ApplicationPreferences.createInstance(stream).getObroVanWelcomeShown());
        // shown once: the stream screen stays
        stream = AppHost.runUntil(stream, null, 2000);
        assertEquals(StreamActivity.class, stream.getClass());
        assertFalse(stream.isFinishing());
    }
}
