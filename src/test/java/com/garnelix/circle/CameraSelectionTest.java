package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.SetupActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.CameraSelectionItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Camera selection: a signed-in start with several cameras lists them with their last snapshot;
 * picking one opens its stream, "add camera" opens Setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CameraSelectionTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void severalCamerasAreListedWithSnapshotsAndPickingOneOpensItsStream() throws Exception {
        Activity selection = startWithTwoCameras();
        CameraSelectionItemView gardenItem = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && (gardenItem == null || gardenItem.getCameraImage().getDrawable() == null)) {
            AppHost.runUntil(selection, null, 200);
            gardenItem = item(selection, "Garden");
        }
        assertNotNull(item(selection, "Front door"));
        assertNotNull(gardenItem);
        assertNotNull("the camera's last snapshot is shown", gardenItem.getCameraImage().getDrawable());

        gardenItem.performClick();

        Activity showing = AppHost.runUntil(selection, StreamActivity.class, 15000);
        assertEquals(StreamActivity.class, showing.getClass());
        assertEquals(gardenItem.getCameraId(), showing.getIntent().getStringExtra(SignedInStartTest.EXTRA_ACCESSORY_ID));
    }

    @Test
    public void addCameraFromSelectionOpensSetup() throws Exception {
        Activity selection = startWithTwoCameras();

        // The first commit wires no view to this: the drawer's "add camera" only broadcasts
        // ON_NEW_ACCESSORY_ADD, which nothing handles. The screen's own entry is used instead.
        ((CameraSelectionActivity) selection).openSetupActivity();

        Activity showing = AppHost.runUntil(selection, SetupActivity.class, 15000);
        assertEquals(SetupActivity.class, showing.getClass());
    }

    /** Signs in with one camera, a second is added on the service, then the app is opened again. */
    private static Activity startWithTwoCameras() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity stream = SignedInStartTest.signIn("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Garden", "V-R0008");
        Activity selection = SignedInStartTest.relaunch(stream, CameraSelectionActivity.class, null);
        assertEquals(CameraSelectionActivity.class, selection.getClass());
        return selection;
    }

    /** The listed camera item showing the given name, or null. */
    private static CameraSelectionItemView item(Activity selection, String name) {
        List<CameraSelectionItemView> items = new ArrayList<>();
        collect(selection.findViewById(R.id.layoutsContainer), items);
        for (CameraSelectionItemView item : items) {
            TextView nameText = item.findViewById(R.id.txtCameraName);
            if (nameText != null && name.contentEquals(nameText.getText())) {
                return item;
            }
        }
        return null;
    }

    private static void collect(View view, List<CameraSelectionItemView> items) {
        if (view instanceof CameraSelectionItemView) {
            items.add((CameraSelectionItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }
}
