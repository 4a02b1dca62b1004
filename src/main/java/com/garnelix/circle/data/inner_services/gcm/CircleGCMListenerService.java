/*
 * Turns each incoming GCM message into an Intent for NotificationService. It parses the JSON
 * "context" field into a payload holding the accessory, activity, event type and snapshot URL. It
 * copies the localized argument arrays into extras, plus either the literal title and body or the
 * localization keys. It then maps the event type to a notification type and that type to an action
 * name. Activity events for a blocked accessory are dropped unless notification debug mode is on.
 * "Other" events with neither a body nor a loc key are also dropped. Every remaining message is
 * queued with NotificationService.enqueueNotification.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntDef;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garnelix.circle.data.ApplicationPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CircleGCMListenerService extends GcmListenerService {

    private static final String TAG = "CircleGCMListenerService";

    /**
     * Integer constants checked by the IntDef annotation; OTHERS is also the fallback for any
     * unknown or missing event type.
     */
    @IntDef({
            PushNotificationType.ACTIVITY,
            PushNotificationType.DISCONNECT,
            PushNotificationType.BATTERY,
            PushNotificationType.ON_OFF,
            PushNotificationType.PRIVACY_MODE,
            PushNotificationType.OTHERS
    })
    private @interface PushNotificationType {
        int ACTIVITY = 1;
        int DISCONNECT = 2;
        int BATTERY = 3;
        int ON_OFF = 4;
        int PRIVACY_MODE = 5;
        int OTHERS = 8;
    }
    
    /**
     * Both fields are reloaded from preferences at the start of each message, so a change to debug
     * mode takes effect on the next message.
     */
    private ApplicationPreferences applicationPreferences;
    private boolean notificationDebugMode = false;

    /**
     * Gson target for the "context" JSON; any field absent from the JSON stays null.
     */
    class NotificationPayload {
        @SerializedName("accessoryId")
        @Expose
        public String accessoryId;

        @SerializedName("activityId")
        @Expose
        public String activityId;

        @SerializedName("eventType")
        @Expose
        public String eventType;

        @SerializedName("activitySnapshotUrl")
        @Expose
        public String activitySnapshotUrl;
    }


    @Override
    public void onMessageReceived(String from, final Bundle data) {
        for (String key : data.keySet()) {
            d.a.a_2.a(getClass().getSimpleName()).c("onMessageReceived, key: " + key + ", value: " + data.get(key));
        }

        applicationPreferences = new ApplicationPreferences(getBaseContext(), false);
        notificationDebugMode = applicationPreferences.isNotificationDebugMode();

        final Gson gson = new Gson();
        @PushNotificationType int notificationType;

        String eventType = "";
        String activityId = null;
        String accessoryId = null;
        String activitySnapshotUrl = null;

        // Without a non-empty "context" string every payload field keeps its default, so the event
        // type stays empty and the message takes the OTHERS path.
        String contextJson = data.getString("context");
        if (!TextUtils.isEmpty(contextJson)) {
            NotificationPayload payload = gson.fromJson(contextJson, NotificationPayload.class);
            if (payload != null) {
                accessoryId = payload.accessoryId;
                activityId = payload.activityId;
                // A missing eventType becomes "" because a switch on a null String would throw
                // NullPointerException.
                eventType = payload.eventType != null ? payload.eventType : "";
                activitySnapshotUrl = payload.activitySnapshotUrl;
            }
        }

        Intent attributesIntent = new Intent();

        // Empty IDs are left out of the Intent entirely rather than stored as empty extras.
        if (!TextUtils.isEmpty(accessoryId)) {
            attributesIntent.putExtra("com.garnelix.circle.accessory_id", accessoryId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            attributesIntent.putExtra("com.garnelix.circle.activity_id", activityId);
        }

        Type listOfStringsType = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Both argument arrays arrive as JSON strings; the checks below add an extra only when one
        // parses to a non-null, non-empty list.
        ArrayList<String> bodyArguments = gson.fromJson((String) data.getString("loc-args"), listOfStringsType);
        ArrayList<String> titleArguments = gson.fromJson((String) data.getString("title-loc-args"), listOfStringsType);

        if (bodyArguments != null && bodyArguments.size() > 0)
            attributesIntent.putStringArrayListExtra("com.garnelix.circle.body_arguments", bodyArguments);
        if (titleArguments != null && titleArguments.size() > 0)
            attributesIntent.putStringArrayListExtra("com.garnelix.circle.title_arguments", titleArguments);

        String defaultTitle = data.getString("title");
        String defaultMessage = data.getString("body");
        String titleKey = data.getString("title-loc-key");
        String contentKey = data.getString("loc-key");

        // When a literal body is present, the literal title is sent with it even if that title is
        // empty. Otherwise the localization keys take their place, e.g. an empty body with loc-key
        // "msg_x" sends "msg_x" as the body extra.
        if (!TextUtils.isEmpty(defaultMessage)) {
            attributesIntent.putExtra("com.garnelix.circle.title", defaultTitle);
            attributesIntent.putExtra("com.garnelix.circle.body", defaultMessage);
        } else {
            attributesIntent.putExtra("com.garnelix.circle.title", titleKey);
            attributesIntent.putExtra("com.garnelix.circle.body", contentKey);
        }

        // Event names are matched exactly and case-sensitively, e.g. "Battery" falls to OTHERS.
        switch (eventType) {
            case "disconnect":
                notificationType = PushNotificationType.DISCONNECT;
                break;
            case "battery":
                notificationType = PushNotificationType.BATTERY;
                break;
            case "activity":
                notificationType = PushNotificationType.ACTIVITY;
                break;
            case "cameraOnOffChanged":
                notificationType = PushNotificationType.ON_OFF;
                break;
            case "privacyModeChanged":
                notificationType = PushNotificationType.PRIVACY_MODE;
                break;
            default:
                notificationType = PushNotificationType.OTHERS;
                break;
        }

        String actionName = null;
        switch (notificationType) {
            case PushNotificationType.DISCONNECT:
                actionName = "com.garnelix.circle.action.notification_action_disconnect";
                break;
            case PushNotificationType.BATTERY:
                actionName = "com.garnelix.circle.action.notification_action_battery";
                break;
            case PushNotificationType.ACTIVITY:
                // In debug mode a blocked event is not dropped; it goes out under the separate
                // blocked-event action name instead.
                boolean isBlocked = GcmGeofenceService.isActivityBlocked(this, applicationPreferences, accessoryId);
                if (isBlocked && !notificationDebugMode) {
                    d.a.a_2.a(getClass().getSimpleName()).c("Blocked activity from " + bodyArguments);
                    return; // blocked activity events are dropped unless notification debug mode is on
                }

                // Only activity events carry the snapshot URL extra, and it is added even when the
                // payload had none.
                attributesIntent.putExtra("com.garnelix.circle.snapshot_url", activitySnapshotUrl);
                actionName = isBlocked ? "com.garnelix.circle.action.notification_action_activity_blocked_event" : "com.garnelix.circle.action.notification_action_activity_event";
                break;
            case PushNotificationType.ON_OFF:
                actionName = "com.garnelix.circle.action.notification_action_on_off";
                break;
            case PushNotificationType.PRIVACY_MODE:
                actionName = "com.garnelix.circle.action.notification_action_privacy_mode";
                break;
            case PushNotificationType.OTHERS:
            default:
                // An OTHERS message needs a literal body or a loc key; with neither it is
                // discarded without enqueuing.
                if (TextUtils.isEmpty(defaultMessage) && TextUtils.isEmpty(contentKey)) {
                    return;
                }
                actionName = "com.garnelix.circle.action.notification_action_others";
                break;
        }

        // Every path that reaches this point has set a non-null action name.
        attributesIntent.setAction(actionName);
        NotificationService.enqueueNotification(getBaseContext(), attributesIntent);

    }


}
