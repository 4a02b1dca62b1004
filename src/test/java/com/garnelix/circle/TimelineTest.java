package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.SummaryActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.hint.Hint;
import standin.StandInServer;

/**
 * The event timeline on the Stream screen (J8): the camera's newest page shows as bubbles; the timeline opens at live;
 * a tapped event plays, counts as viewed and downloads; a long-pressed one is deleted once the user agrees; a day's
 * bubble plays its day brief.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TimelineTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private static String camera;

    /**
     * Signs in with "Front door" and its events, ten minutes apart back from the newest, and waits until the timeline
     * shows the newest page of them as bubbles.
     */
    private static StreamActivity streamWithEvents(List<String> ids, long newest, int count) throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        camera = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        for (int i = 0; i < count; i++) {
            ids.add(StandInServer.addEvent(camera, newest - i * 600_000L, 12 + i % 9, i % 3 == 0 ? 3 : i % 3 == 1 ? 1 : 0));
        }
        // the user has read the hints (a shown hint takes the first touch to dismiss it)
        for (Hint.HintType hint : Hint.HintType.values()) {
            ApplicationPreferences.createInstance(RuntimeEnvironment.getApplication()).setHintIsShown(hint.name(), true);
        }
        StreamActivity stream = (StreamActivity) AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        // the Bluetooth disclosure: the user declines it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the timeline opens at the live bubble, below the newest event
        AppHost.runUntilHolds(stream, () -> events(stream).size() >= Math.min(count, 40) && stream.findViewById(R.id.tlv_events).getScrollY() != 0, 20000);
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

    /** The user's finger on the view (a bubble, a filter): down, held for the given time, up. */
    private static void touch(StreamActivity stream, View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(stream, stream.getWindow().getDecorView(), at[0] + view.getWidth() * view.getScaleX() / 2,
                at[1] + view.getHeight() * view.getScaleY() / 2, 0, holdMs);
    }

    /**
     * The finger goes down at a point of the view, moves by dy in ten steps over the given time, and goes up. A finger
     * that stays put is held on the looper's clock without drawing frames, which on a busy machine take longer than
     * the timeline's tap.
     */
    private static void finger(StreamActivity stream, View target, float x, float y, float dy, long ms) {
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy == 0) {
            AppHost.runUntilHolds(stream, () -> false, ms);
        } else {
            for (int step = 1; step <= 10; step++) {
                AppHost.runFrames(stream, ms / 10);
                target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
            }
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Whether the playback controls show a clip playing. */
    private static boolean playing(StreamActivity stream) {
        ProgressBar progress = stream.findViewById(R.id.playback_progress);
        return progress != null && progress.isShown() && progress.getProgress() > 0;
    }

    /** Runs the Stream screen frame by frame until the condition holds, for at most 20 s. */
    private static void until(StreamActivity stream, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            AppHost.runFrames(stream, 200);
        }
    }

    @Test
    public void newestPageShowsAsBubbles() throws Exception {
        List<String> ids = new ArrayList<>();
        StreamActivity stream = streamWithEvents(ids, System.currentTimeMillis() - 600_000L, 55);
        List<View> bubbles = events(stream);
        // the newest page: the 40 newest events, oldest first
        assertEquals(40, bubbles.size());
        assertEquals(ids.get(39), ((EventActivity) bubbles.get(0).getTag()).getId());
        assertEquals(ids.get(0), ((EventActivity) bubbles.get(39).getTag()).getId());
    }

    @Test
    public void tappedEventPlaysIsViewedAndDownloadsLongPressedOneIsDeleted() throws Exception {
        List<String> ids = new ArrayList<>();
        StreamActivity stream = streamWithEvents(ids, System.currentTimeMillis() - 600_000L, 55);
        View newest = events(stream).get(39);
        // tapped, the newest event is centred and its clip plays from the stand-in's manifest
        touch(stream, newest, 50);
        until(stream, () -> playing(stream));
        assertTrue(playing(stream));
        // some seconds into the clip it counts as viewed: its bubble takes the watched look
        until(stream, () -> newest.getBackground() != null && shadowOf(newest.getBackground()).getCreatedFromResId() == R.drawable.background_bubble_event_non_relevance_watched);
        assertEquals(R.drawable.background_bubble_event_non_relevance_watched, shadowOf(newest.getBackground()).getCreatedFromResId());

        // the download button saves the clip's bytes in the phone's Pictures
        stream.findViewById(R.id.btnDownload).performClick();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Circle");
        // the stand-in's clip: a 24-byte file-type box and a free box naming the event
        until(stream, () -> album.list() != null && album.list().length == 1 && album.listFiles()[0].length() == 32 + ids.get(0).length());
        String clip = new String(Files.readAllBytes(album.listFiles()[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(clip, clip.startsWith("ftyp", 4) && clip.endsWith(ids.get(0)));

        // a long press on the next older event asks, and OK deletes it on the cloud and from the timeline
        View older = events(stream).get(38);
        touch(stream, older, 1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected activity?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(stream, () -> !StandInServer.getEvents(camera).contains(ids.get(1)) && !events(stream).contains(older));
        assertFalse(StandInServer.getEvents(camera).contains(ids.get(1)));
        assertFalse(events(stream).contains(older));
        assertEquals(54, StandInServer.getEvents(camera).size());
    }

    @Test
    public void selectedDayBubblePlaysTheDayBrief() throws Exception {
        List<String> ids = new ArrayList<>();
        long yesterdayNoon = LocalDate.now(ZoneOffset.UTC).minusDays(1).atTime(12, 20).toInstant(ZoneOffset.UTC).toEpochMilli();
        StreamActivity stream = streamWithEvents(ids, yesterdayNoon, 3);
        ViewGroup container = (ViewGroup) ((ViewGroup) stream.findViewById(R.id.tlv_events)).getChildAt(0);
        View day = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            day = container.getChildAt(i).getTag() instanceof SummaryActivity ? container.getChildAt(i) : day;
        }
        // yesterday's bubble, just above live: tapped, it brings the day brief, whose summary then plays
        touch(stream, day, 50);
        until(stream, () -> playing(stream));
        assertTrue(playing(stream));
    }

    @Test
    public void filtersReloadAndDraggingBackLoadsOlderPages() throws Exception {
        List<String> ids = new ArrayList<>();
        StreamActivity stream = streamWithEvents(ids, System.currentTimeMillis() - 600_000L, 55);
        // "Important" keeps the events of relevance 1 and up, "All" brings the others back
        finger(stream, stream.findViewById(R.id.event_filter_high), 5, 5, 0, 50);
        until(stream, () -> events(stream).size() == 37);
        assertEquals(37, events(stream).size());
        finger(stream, stream.findViewById(R.id.event_filter_all), 5, 5, 0, 50);
        until(stream, () -> events(stream).size() > 37);
        assertTrue(events(stream).size() > 37);

        // flung back in time, the selection moves to older events and the pages before them load
        until(stream, () -> {
            finger(stream, stream.findViewById(R.id.tlv_events), 24, 20, 880, 100);
            return events(stream).size() == 55;
        });
        List<String> shown = new ArrayList<>();
        for (View bubble : events(stream)) {
            shown.add(((EventActivity) bubble.getTag()).getId());
        }
        assertTrue(shown.containsAll(ids));
    }
}
