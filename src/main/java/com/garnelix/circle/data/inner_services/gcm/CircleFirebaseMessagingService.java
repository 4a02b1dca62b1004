/*
 * Turns each incoming push message into an Intent that it queues on NotificationService, and hands
 * refreshed push tokens to PushTokenUpdater. Routing fields come from parsing the message's
 * "context" data entry into NotificationPayload, or the whole data map when that entry is empty or
 * missing. These fields decide the Intent action and the id and snapshot extras. Title, body and
 * argument extras are read from the object returned by r(), and a message for which r() is null is
 * not forwarded.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.r0_2;
import com.garnelix.circle.data.ApplicationPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import app.di.ScreenFragment;
import app.registration.PushTokenUpdater;

/**
 * GCM Message receiver
 */
public class CircleFirebaseMessagingService extends FirebaseMessagingService implements ScreenFragment {
    private static final String TAG = CircleFirebaseMessagingService.class.getSimpleName();
    private ApplicationPreferences preferences;
    private boolean notificationDebugMode;

    PushTokenUpdater tokenRegistrar;

    @Override public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        r0_2 message = new r0_2(remoteMessage);
        Map<String, String> data = message.l();
        Set<String> keys = data.keySet();
        // Logs every data entry, key and value, before anything is parsed.
        for (String key : keys) {
            String value = data.get(key);
            ke.a_2.e(this.getClass().getSimpleName()).i("onMessageReceived, key: " + key + ", value: " + value);
        }
        preferences = new ApplicationPreferences(getBaseContext(), false);

        // These defaults stay when no payload parses: null ids and an empty event type, which
        // reaches the default branch below.
        String accessoryId = null;
        String eventType = "";
        String activityId = null;
        String activitySnapshotUrl = null;
        notificationDebugMode = preferences.isNotificationDebugMode();

        a7.e_2 gson = new a7.e_2();

        String contextMap = data.get("context");
        if (!TextUtils.isEmpty(contextMap)) {
            NotificationPayload contextRequest = gson.k(contextMap, NotificationPayload.class);
            if (contextRequest != null) {
                accessoryId = contextRequest.accessoryId;
                activityId = contextRequest.activityId;
                eventType = contextRequest.eventType;
                activitySnapshotUrl = contextRequest.activitySnapshotUrl;
            }
        } else {
            // Without a context entry the whole data map goes through gson.t and is parsed into
            // the same payload fields.
            contextMap = gson.t(data);
            if (!TextUtils.isEmpty(contextMap)) {
                NotificationPayload contextRequest = gson.k(contextMap, NotificationPayload.class);
                if (contextRequest != null) {
                    accessoryId = contextRequest.accessoryId;
                    activityId = contextRequest.activityId;
                    eventType = contextRequest.eventType;
                    activitySnapshotUrl = contextRequest.activitySnapshotUrl;
                }
            }
        }

        Intent intent = new Intent();
        // Checked after parsing but before any extra is added, so such a message is dropped
        // whatever its event type.
        if (message.r() == null) {
            ke.a_2.e(this.getClass().getSimpleName()).a(TAG, "Message Notification is null");
            return;
        }

        // Ids are added only when non-empty, so a receiver finds the extra absent rather than
        // empty.
        if (!TextUtils.isEmpty(accessoryId)) {
            intent.putExtra("com.garnelix.circle.accessory_id", accessoryId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            intent.putExtra("com.garnelix.circle.activity_id", activityId);
        }
        ArrayList<String> bodyArgumets = new ArrayList<>(Arrays.asList(message.r().b()));
        ArrayList<String> titleArgumets = new ArrayList<>(Arrays.asList(message.r().f()));
        // Argument lists are attached only when they hold at least one entry.
        if (bodyArgumets.size() > 0) {
            intent.putStringArrayListExtra("com.garnelix.circle.body_arguments", bodyArgumets);
        }
        if (titleArgumets.size() > 0) {
            intent.putStringArrayListExtra("com.garnelix.circle.title_arguments", titleArgumets);
        }
        String title = message.r().e();
        String body = message.r().a();
        String alertTitle = message.r().g();
        String alertBody = message.r().c();

        // Picks one title and body pair: title with body when body has text, else alertTitle with
        // alertBody when alertBody has text. For example, an empty body and an alertBody of "Low"
        // send alertTitle and "Low". The last branch re-reads the same values as the first.
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("com.garnelix.circle.title", title);
            intent.putExtra("com.garnelix.circle.body", body);
        } else if (!TextUtils.isEmpty(alertBody)) {
            intent.putExtra("com.garnelix.circle.title", alertTitle);
            intent.putExtra("com.garnelix.circle.body", alertBody);
        } else {
            intent.putExtra("com.garnelix.circle.title", message.r().e());
            intent.putExtra("com.garnelix.circle.body", message.r().a());
        }
        // A null eventType becomes the empty string, since switching on a null String throws
        // NullPointerException; the empty string falls to default.
        switch (eventType == null ? "" : eventType) {
            case "cameraOnOffChanged":
                intent.setAction("com.garnelix.circle.action.notification_action_on_off");
                break;
            case "activity":
                // Only activity events carry the snapshot URL extra, which is added even when it
                // is null.
                intent.putExtra("com.garnelix.circle.snapshot_url", activitySnapshotUrl);
                intent.setAction("com.garnelix.circle.action.notification_action_activity_event");
                break;
            case "privacyModeChanged":
                intent.setAction("com.garnelix.circle.action.notification_action_privacy_mode");
                break;
            case "battery":
                intent.setAction("com.garnelix.circle.action.notification_action_battery");
                break;
            case "disconnect":
                intent.setAction("com.garnelix.circle.action.notification_action_disconnect");
                break;
            default:
                // The five known event types are sent even without body text; any other type,
                // including the empty one, is sent only when body or alertBody has text.
                if (TextUtils.isEmpty(body) && TextUtils.isEmpty(alertBody)) {
                    return;
                }
                //Send notification for all other event types
                intent.setAction("com.garnelix.circle.action.notification_action_others");
                break;
        }
        //prepare context and send intent to  NotificationService
        NotificationService.enqueueIntent(getBaseContext(), intent);
    }

    /**
     * Called when a new push token is created.
     */
    @Override
    public void onNewToken(String s) {
        tokenRegistrar.onTokenRefreshed(this, s);
    }

    /**
     * Content of the message's "context" data.
     */
    class NotificationPayload {
        @b7.a_2
        @b7.c_2("accessoryId")
        public String accessoryId;

        @b7.a_2
        @b7.c_2("activityId")
        public String activityId;

        @b7.a_2
        @b7.c_2("eventType")
        public String eventType;

        @b7.a_2
        @b7.c_2("activitySnapshotUrl")
        public String activitySnapshotUrl;
    }
}
