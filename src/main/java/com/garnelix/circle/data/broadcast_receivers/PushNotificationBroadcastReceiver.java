/*
 * Turns an incoming push broadcast into a launch of StreamActivity. It copies chosen extras from
 * the incoming intent into a new click intent, records an analytics event, and may cancel a shown
 * notification before starting the activity. Nothing happens when the intent has no extras or the
 * preferences say push notifications are ignored. Analytics run before the activity starts, and
 * the incoming intent is still unchanged at that point except that start_stream may already be
 * removed.
 */
package com.garnelix.circle.data.broadcast_receivers;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.presentation.activity.StreamActivity;

import app.util.DateTimeParser;

import analytics.Analytics2;

import ke.a_2;

import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();

    /**
     * Reads the analytics action and the activity id, which is parsed as a timestamp. If either is
     * empty, nothing is tracked. If parsing returns null, only the action is tracked. Otherwise
     * the property is the whole seconds from that time to now in UTC. For example, an activity
     * stamped 90 seconds ago gives an offset of 90.
     */
    private void trackNotificationAnalytics(Intent intent) {
        String action = intent.getStringExtra("com.garnelix.circle.activity_notification_analytics_action");
        String timestamp = intent.getStringExtra("com.garnelix.circle.activity_id");

        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(timestamp)) {
            return;
        }

        DateTime startTime = new DateTimeParser().parseDateTime(timestamp);
        if (startTime == null) {
            Analytics2.trackAction(action);
        } else {
            DateTime endTime = DateTime.now().withZone(DateTimeZone.UTC); // UTC time
            int timeOffset = Seconds.secondsBetween(startTime, endTime).getSeconds();
            Analytics2.trackActionWithProperty(action, "circle.property.time.offset", timeOffset);
        }
    }

    /**
     * Reads extras directly from the incoming intent, so a caller must put every flag and id it
     * wants forwarded on that intent before sending the broadcast.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.e(TAG).i("onReceive");

        if (intent.getExtras() == null || CircleClientApplication.getInstance().getPreferences().getIgnorePushNotification())
            return;

        Intent clickIntent = new Intent(context, StreamActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running StreamActivity instead of stacking a new one,
        // and NEW_TASK is needed because startActivity is called from a receiver context.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        boolean openSmartLocationSettings = intent.getBooleanExtra("com.garnelix.circle.open_smart_location_settings", false);
        // The two settings flags are mutually exclusive: when smart location settings is true, the
        // accessory settings flag is forced to false whatever the incoming extra says.
        boolean openAccessorySettings = openSmartLocationSettings ? false : intent.getBooleanExtra("com.garnelix.circle.open_accessory_settings", false);

        // A fresh random id is attached on each delivery, so two pushes for the same activity
        // still produce different click intents.
        clickIntent.putExtra("com.garnelix.circle.notification_id", UUID.randomUUID().toString());
        clickIntent.putExtra("com.garnelix.circle.activity_notification_type", intent.getStringExtra("com.garnelix.circle.activity_notification_type"));
        clickIntent.putExtra("com.garnelix.circle.accessory_id", intent.getStringExtra("com.garnelix.circle.accessory_id"));
        clickIntent.putExtra("com.garnelix.circle.open_smart_location_settings", openSmartLocationSettings);
        clickIntent.putExtra("com.garnelix.circle.open_accessory_settings", openAccessorySettings);
        if (intent.getBooleanExtra("com.garnelix.circle.start_stream", false)) {
            a_2.e(TAG).i("START_STREAM == true");
            clickIntent.putExtra("com.garnelix.circle.start_stream", true);
            // The flag is removed from the incoming intent after it is copied, so that intent no
            // longer carries start_stream afterwards.
            intent.removeExtra("com.garnelix.circle.start_stream");
        }
        // When the video should show on start, no activity id is forwarded. Otherwise the incoming
        // activity id, possibly null, is copied.
        if (intent.getBooleanExtra("com.garnelix.circle.show_video_on_start", false)) {
            a_2.e(TAG).i("SHOW_VIDEO_ON_START == true");
            clickIntent.putExtra("com.garnelix.circle.show_video_on_start", true);
            clickIntent.removeExtra("com.garnelix.circle.activity_id");
        } else {
            a_2.e(TAG).i("SHOW_VIDEO_ON_START == false");
            clickIntent.putExtra("com.garnelix.circle.activity_id", intent.getStringExtra("com.garnelix.circle.activity_id"));
        }

        trackNotificationAnalytics(intent);

        if (intent.hasExtra("com.garnelix.circle.cancel_notification_info")) {
            a_2.e(TAG).i("hasExtra CANCEL_NOTIFICATION_INFO");
            BaseBundle notificationInfo = intent.getBundleExtra("com.garnelix.circle.cancel_notification_info");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The bundle must hold TAG_KEY and ID_KEY, which together identify the notification to
            // cancel.
            notificationManager.cancel(notificationInfo.getString("TAG_KEY"), notificationInfo.getInt("ID_KEY"));

            // From Android S, apps may no longer broadcast ACTION_CLOSE_SYSTEM_DIALOGS. On those
            // versions the code instead cancels the untagged notification with id 15, and older
            // versions send the broadcast to close the shade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationManager.cancel(15);
            } else {
                Intent dismissNotificationShadeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(dismissNotificationShadeIntent);
            }
        }

        // Runs last, so the notification is cancelled before the activity opens.
        context.startActivity(clickIntent);
    }

}
