package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.SetupActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.CameraSelectionItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Camera selection: a signed-in start with several cameras lists them with their last snapshot;
 * picking one opens its stream, "add camera" opens Setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSelectionTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void severalCamerasAreListedWithSnapshotsAndPickingOneOpensItsStream() throws Exception {
        Activity selection = startWithTwoCameras();
        // Snapshot and time fill in after the list appears, so the wait polls until both are
        // present. item() is called again on each poll because the Garden view may not exist yet.
        AppHost.runUntilHolds(selection, () -> item(selection, "Garden") != null && showsNodePicture(item(selection, "Garden"))
                && !timeText(item(selection, "Garden")).isEmpty(), 15000);
        CameraSelectionItemView gardenItem = item(selection, "Garden");
        assertNotNull(item(selection, "Front door"));
        assertNotNull(gardenItem);
        assertTrue("the camera's last snapshot from its node is shown", showsNodePicture(gardenItem));
        assertFalse("the snapshot's time is shown", timeText(gardenItem).isEmpty());

        gardenItem.performClick();

        Activity showing = AppHost.runUntil(selection, StreamActivity.class, 15000);
        assertEquals(StreamActivity.class, showing.getClass());
        // The extra is compared with the tapped item's own camera id rather than a fixed value, so
        // the stream must open exactly the camera that was picked.
        assertEquals(gardenItem.getCameraId(), showing.getIntent().getStringExtra(SignedInStartTest.EXTRA_ACCESSORY_ID));
    }

    @Test
    public void addCameraFromTheDrawerOpensSetupToAddACamera() throws Exception {
        Activity selection = startWithTwoCameras();
        // the header's settings button opens the drawer
        selection.findViewById(R.id.settings_btn_container).performClick();
        DrawerLayout drawer = selection.findViewById(R.id.drawerLayout);
        // The drawer opens with an animation, so the wait holds until it reports open and its Add
        // camera entry exists.
        AppHost.runUntilHolds(selection, () -> drawer.isDrawerOpen(Gravity.START) && selection.findViewById(R.id.mi_add_camera) != null, 15000);
        assertTrue("the drawer is open", drawer.isDrawerOpen(Gravity.START));

        // Keeping the dialog shown before the tap lets the wait tell the new confirm dialog apart
        // from an older one. Its positive button then confirms.
        Dialog before = ShadowDialog.getLatestDialog();
        selection.findViewById(R.id.mi_add_camera).performClick();
        AppHost.runUntilHolds(selection, () -> ShadowDialog.getLatestDialog() != before, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity showing = AppHost.runUntil(selection, SetupActivity.class, 15000);
        assertEquals(SetupActivity.class, showing.getClass());
        // The extra defaults to false, so only an explicit true passes.
        assertTrue(showing.getIntent().getBooleanExtra("com.garnelix.circle.add_camera", false));
    }

    /** Signs in with one camera, a second is added on the service, then the app is opened again. */
    private static Activity startWithTwoCameras() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // The second camera is added only after sign-in, so Garden can appear only if the
        // relaunched app reads the camera list again from the service.
        Activity stream = SignedInStartTest.signIn("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Garden", "V-R0008");
        Activity selection = SignedInStartTest.relaunch(stream, CameraSelectionActivity.class, null);
        assertEquals(CameraSelectionActivity.class, selection.getClass());
        return selection;
    }

    /**
     * Whether the item shows the picture the stand-in's node serves: red rising from left to right
     * (x * 4), green from top to bottom (y * 7), blue 0x60.
     */
    private static boolean showsNodePicture(CameraSelectionItemView item) {
        Drawable drawable = item.getCameraImage().getDrawable();
        // A drawable that is not a BitmapDrawable has no pixels to sample and counts as no
        // snapshot.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Sampling at 1/8 and 7/8 of each side keeps clear of the edges; for a 64 px bitmap that
        // is pixels 8 and 56. Red and green must each rise by more than 120 between the two
        // samples, and blue must stay within 24 of 0x60 at both.
        int topLeft = bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 8);
        int bottomRight = bitmap.getPixel(bitmap.getWidth() * 7 / 8, bitmap.getHeight() * 7 / 8);
        return Color.red(bottomRight) - Color.red(topLeft) > 120 && Color.green(bottomRight) - Color.green(topLeft) > 120
                && Math.abs(Color.blue(topLeft) - 0x60) < 24 && Math.abs(Color.blue(bottomRight) - 0x60) < 24;
    }

    private static String timeText(CameraSelectionItemView item) {
        return ((TextView) item.findViewById(R.id.txtTimestamp)).getText().toString();
    }

    /** The listed camera item showing the given name, or null. */
    private static CameraSelectionItemView item(Activity selection, String name) {
        List<CameraSelectionItemView> items = new ArrayList<>();
        collect(selection.findViewById(R.id.layoutsContainer), items);
        for (CameraSelectionItemView item : items) {
            TextView nameText = item.findViewById(R.id.txtCameraName);
            // contentEquals compares the CharSequence directly, so styled text still matches. The
            // first item with that name wins.
            if (nameText != null && name.contentEquals(nameText.getText())) {
                return item;
            }
        }
        return null;
    }

    private static void collect(View view, List<CameraSelectionItemView> items) {
        // Recursion stops at an item, so items nested inside another item are not collected. A
        // view that is not a group is a leaf and is skipped.
        if (view instanceof CameraSelectionItemView) {
            items.add((CameraSelectionItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }
}
