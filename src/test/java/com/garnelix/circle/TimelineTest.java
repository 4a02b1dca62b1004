package com.garnelix.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The event timeline on the Stream screen (J8): the camera's newest page shows as bubbles; the timeline opens at live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TimelineTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in with "Front door" and its 55 events, ten minutes apart, and waits until the timeline shows its bubbles. */
    private static StreamActivity streamWithEvents(List<String> ids) throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String camera = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 55; i++) {
            ids.add(StandInServer.addEvent(camera, now - (i + 1) * 600_000L, 12 + i % 9, i % 3 == 0 ? 3 : 1));
        }
        StreamActivity stream = (StreamActivity) AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        // the Bluetooth disclosure: the user declines it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        // the timeline opens at the live bubble, below the newest event
        while ((events(stream).size() < 40 || stream.findViewById(R.id.tlv_events).getScrollY() == 0) && System.currentTimeMillis() < deadline) {
            AppHost.runUntil(stream, null, 200);
        }
        return (StreamActivity) AppHost.runUntil(stream, null, 1000);
    }

    /** The event bubbles the timeline shows, oldest first. */
    private static List<View> events(Activity stream) {
        List<View> bubbles = new ArrayList<>();
        ViewGroup timeline = stream.findViewById(R.id.tlv_events);
        ViewGroup container = timeline == null || timeline.getChildCount() == 0 ? null : (ViewGroup) timeline.getChildAt(0);
        for (int i = 0; container != null && container.isShown() && i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() instanceof EventActivity) {
                bubbles.add(container.getChildAt(i));
            }
        }
        return bubbles;
    }

    @Test
    public void newestPageShowsAsBubbles() throws Exception {
        List<String> ids = new ArrayList<>();
        StreamActivity stream = streamWithEvents(ids);
        List<View> bubbles = events(stream);
        // the newest page: the 40 newest events, oldest first
        assertEquals(40, bubbles.size());
        assertEquals(ids.get(39), ((EventActivity) bubbles.get(0).getTag()).getId());
        assertEquals(ids.get(0), ((EventActivity) bubbles.get(39).getTag()).getId());
    }
}
