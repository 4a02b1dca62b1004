package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.inner_services.gcm.CircleFirebaseMessagingService;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** A camera's motion push: a notification with its snapshot, whose tap opens Stream on that camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = PhoneJobs.QueueingJobScheduler.class)
public class PushTest {
    @After
    public void stopServer() {
        StandInServer.stop();
        // Queued work left by this test must not run in the next one.
        PhoneJobs.reset();
    }

    @Test
    public void motionPushShowsNotificationThatOpensTheCamera() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // The event is dated 60000 ms (one minute) before now. Its id goes into the push context
        // and into the snapshot URL.
        String activityId = StandInServer.addEvent(door, System.currentTimeMillis() - 60000, 10, 1);
        Activity stream = AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        // Work queued during sign-in is held by the QueueingJobScheduler shadow, so it only runs
        // here. The activity returned is the one used from now on.
        stream = PhoneJobs.runQueuedWork(stream);
        turnOnAlerts(stream, door);

        // The push names the "activity" eventType, so it is handled as a motion push with a
        // snapshot.
        pushActivity(door, activityId, "activity");
        // Handling the push is queued work too, so it must run before any notification can be
        // checked.
        stream = PhoneJobs.runQueuedWork(stream);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager keeps every notification posted, so a duplicate post would make this
        // count 2.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Front door", shown.extras.getString(Notification.EXTRA_TITLE));
        // The body is a string key plus body_loc_args ["Porch"], so this text shows that the
        // localization argument was filled in.
        assertEquals("Activity in Porch", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the snapshot is shown", shown.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(2, shown.actions.length);

        // tapping it opens Stream on that camera
        shown.contentIntent.send();
        // The intent is only peeked, not taken, so it stays in the queue of started activities
        // while runUntil lets the app act.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity showing = AppHost.runUntil(stream, StreamActivity.class, 15000);
        assertEquals(StreamActivity.class, showing.getClass());
        // The extras must carry this camera's id. start_stream defaults to false here, so a
        // missing extra fails the assertion.
        assertEquals(door, opened.getStringExtra("com.garnelix.circle.accessory_id"));
        assertTrue(opened.getBooleanExtra("com.garnelix.circle.start_stream", false));
    }

    @Test
    public void pushWithoutEventTypeShowsOthersNotification() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        String activityId = StandInServer.addEvent(door, System.currentTimeMillis() - 60000, 10, 1);
        Activity stream = AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        // Unlike the first test, alerts are not turned on here, and the notification is still
        // expected.
        stream = PhoneJobs.runQueuedWork(stream);

        // the same push as above, but its context names no eventType
        pushActivity(door, activityId, null);
        // Handling of the push runs now, before the manager is read.
        stream = PhoneJobs.runQueuedWork(stream);

        // it is shown as an "other" notification: its text, without the snapshot
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Front door", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Activity in Porch", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With no picture extra, this notification is told apart from the motion one in the first
        // test.
        assertNull("no snapshot", shown.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushWithoutTitleOrBodyIsStillShown() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String door = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        // Sign-in and the work it queued run in one step.
        Activity stream = PhoneJobs.runQueuedWork(AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class));
        turnOnAlerts(stream, door);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // a message with a text but no title gets the app's name as its title
        push(door, null, null, null, "Someone rang the bell");
        // The push has a body but no title and no activityId.
        stream = PhoneJobs.runQueuedWork(stream);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The missing title falls back to the app's name, "Circle".
        assertEquals("Circle", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // a battery event with a title but no text is shown with its title
        push(door, null, "battery", "Front door", null);
        // The returned activity is not kept, since no later step uses it.
        PhoneJobs.runQueuedWork(stream);
        // The first notification stays, so the battery push's notification is the second one, at
        // index 1.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals("Front door", shadowOf(manager).getAllNotifications().get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    /** The camera's alerts are on, as its alerts switch stores them (J15). */
    private static void turnOnAlerts(Activity stream, String door) {
        ApplicationPreferences preferences = new ApplicationPreferences(stream, false);
        // The stored configuration is read and only its enabled flag is changed, so its other
        // values are written back as they were.
        NotificationsConfiguration alerts = preferences.getNotificationConfiguration(door, 30);
        alerts.setEnabled(true);
        preferences.saveNotificationsConfiguration(door, alerts);
    }

    /**
     * The push as the phone's Firebase hands it over: a notification part and the event's context,
     * which names the eventType unless it is null.
     */
    private static void pushActivity(String door, String activityId, String eventType) {
        // Every push from pushActivity has the same title and the same body key. Only activityId
        // and eventType vary.
        push(door, activityId, eventType, "Front door", "notification_activity_one_zone_body");
    }

    /** A push as above with the given title and body; a null one is left out. */
    private static void push(String door, String activityId, String eventType, String title, String body) {
        JsonObject context = new JsonObject();
        context.addProperty("accessoryId", door);
        // activityId is null in the third test. Gson's addProperty then stores a JSON null.
        context.addProperty("activityId", activityId);
        if (eventType != null) {
            context.addProperty("eventType", eventType);
        }
        context.addProperty("activitySnapshotUrl", StandInServer.getBaseUrl() + "/api/accessories/" + door + "/activities/" + activityId + "/image");
        Bundle push = new Bundle();
        // The whole context travels as one JSON string under the "context" key.
        push.putString("context", context.toString());
        // RemoteMessage reads the "gcm.n." keys as the message's notification part.
        push.putString("gcm.n.e", "1");
        if (title != null) {
            push.putString("gcm.n.title", title);
        }
        if (body != null) {
            push.putString("gcm.n.body", body);
        }
        // Both localization argument lists are always set, even when the title or body is left
        // out.
        push.putString("gcm.n.body_loc_args", "[\"Porch\"]");
        push.putString("gcm.n.title_loc_args", "[]");
        // A new service instance is created for each push, and onMessageReceived is called
        // directly on the test thread.
        CircleFirebaseMessagingService messaging = Robolectric.buildService(CircleFirebaseMessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage(push));
    }
}
