/*
 * Turns queued intents into status-bar notifications: device events such as battery, on/off,
 * disconnect, privacy mode and activity, along with geofence status, restore, token and
 * settings-update errors, and a debug log. Callers use the static send and enqueue helpers, which
 * pack an action string and extras into an Intent and queue it on this JobIntentService under one
 * job id. onHandleWork then drops intents that are empty or turned off for the accessory,
 * refreshes the notification channels and switches on the action to a handler. Each handler builds
 * a NotificationCompat notification whose id is a NotificationType2 ordinal, sometimes paired with
 * a tag. Its buttons are PendingIntents to NotificationActionReceiver or
 * PushNotificationBroadcastReceiver carrying the same action and extra keys defined here, and the
 * service handles several of those actions again, for example to cancel or retry.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.broadcast_receivers.NotificationActionReceiver;
import com.garnelix.circle.data.broadcast_receivers.PushNotificationBroadcastReceiver;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.util.TtsService;

import app.devices.GeofenceStatusManager;
import app.di.ActivityListener;
import logging.Logger2;
import app.media.SnapshotLoader;
import app.notifications.NotificationSoundPlayer;
import app.notifications.NotificationTargetMapper;
import app.notifications.SmartAlertsMessageBuilder;
import app.notifications.TipOptions;
import app.registration.PushTokenUpdater;
import tracking.ActivityTracker;
import app.util.DateTimeParser;
import app.util.DeviceInfo;

import analytics.Analytics2;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * onHandleWork runs each queued intent on the JobIntentService worker thread, so the handlers
 * below run one at a time and share the notificationManager field that onHandleWork sets at the
 * start of each job.
 */
public class NotificationService extends JobIntentService implements ActivityListener {

    /**
     * JobIntentService needs the same job id on every enqueue for this class; the private
     * enqueueWork always passes this value.
     */
    private static final int JOB_ID = 1002;

    /**
     * Each action constant is switched on in onHandleWork. Several of them are also set on the
     * button PendingIntents built below, so a tapped button comes back under the same string.
     */
    private static final String ACTION_NOTIFICATION_GEOFENCE_CONFIG_STATE = "com.garnelix.circle.action.notification_action_geofence_config_state";
    private static final String ACTION_NOTIFICATION_ACTIVITY_EVENT = "com.garnelix.circle.action.notification_action_activity_event";
    private static final String ACTION_NOTIFICATION_ON_OFF = "com.garnelix.circle.action.notification_action_on_off";
    private static final String ACTION_NOTIFICATION_BATTERY = "com.garnelix.circle.action.notification_action_battery";
    private static final String ACTION_NOTIFICATION_DISCONNECTED = "com.garnelix.circle.action.notification_action_disconnect";
    private static final String ACTION_NOTIFICATION_PRIVACY_MODE = "com.garnelix.circle.action.notification_action_privacy_mode";
    private static final String ACTION_NOTIFICATION_OTHERS = "com.garnelix.circle.action.notification_action_others";
    private static final String ACTION_GEOFENCING_FAILED_OK = "com.garnelix.circle.action.geofencing_failed_ok";
    private static final String ACTION_GEOFENCING_TESTING = "com.garnelix.circle.action.notification_action_geofencing_testing";
    private static final String ACTION_GEOFENCING_FAILED_RETRY = "com.garnelix.circle.action.geofencing_failed_retry";
    private static final String ACTION_NOTIFICATIONS_UPDATING_FAILED_OK = "com.garnelix.circle.action.notifications_updating_failed_ok";
    private static final String ACTION_NOTIFICATIONS_UPDATING_STATE = "com.garnelix.circle.action.notification_action_updating_state";
    private static final String ACTION_RESTORING_FAILED_OK = "com.garnelix.circle.action.restoring_failed_ok";
    private static final String ACTION_NOTIFICATION_RESTORE_STATE = "com.garnelix.circle.action.notification_action_restore_state";
    private static final String ACTION_UPDATE_TOKEN_FAILED_IGNORE = "com.garnelix.circle.action.update_token_failed_ignore";
    private static final String ACTION_UPDATE_TOKEN_FAILED_RETRY = "com.garnelix.circle.action.update_token_failed_retry";
    private static final String ACTION_NOTIFICATION_UPDATE_TOKEN_FAIL = "com.garnelix.circle.action.notification_action_update_device_token_fail";

    /**
     * Used for the per-accessory "update failed" notification: RESULT posts it and IGNORE cancels
     * it by accessory tag.
     */
    private static final String ACTION_WITH_IN_FENCE_UPDATE_FAIL_RESULT = "com.garnelix.circle.action.with_in_fence_update_fail_result";
    private static final String ACTION_WITH_IN_FENCE_UPDATE_FAIL_IGNORE = "com.garnelix.circle.action.with_in_fence_update_fail_ignore";

    private static final String TAG = NotificationService.class.getSimpleName();

    /**
     * DEBUG adds a line to the debug log notification. DISMISSED is the delete intent of that
     * notification and clears the stored log.
     */
    private static final String ACTION_NOTIFICATION_DEBUG = "com.garnelix.circle.action.notification_action_debug";
    private static final String ACTION_NOTIFICATION_DISMISSED = "com.garnelix.circle.action.notification_action_dismissed";

    /**
     * Carries the String[] of cameras whose smart-location update failed; the matching key for
     * normal-notification cameras is declared further down.
     */
    private static final String EXTRA_RESTORE_SMART_LOCATIONS_ERROR_EVENT = "com.garnelix.circle.restore_smart_locations_error_cameras";


    /**
     * Each ordinal doubles as a notification id, and as an int extra that is turned back into the
     * enum with values()[...]. Reordering or inserting constants changes the ids of notifications
     * already posted and of PendingIntents already issued.
     */
    public enum NotificationType2 {
        None,
        Battery,
        CameraOnOffChanged,
        PrivacyModeChanged,
        Disconnected_Event,
        Debug,
        ConfigurationErrorNotAvailable,
        ConfigurationErrorTooMany,
        ConfigurationErrorNoLocationPermission,
        ConfigurationErrorGoogleService,
        ConfigurationWarning,
        NotificationRestoreError,
        NotificationWithInUpdateFail,
        Activity_Event,
        NotificationOthers,
        InvalidBitmapStream,
        UpdateDeviceTokenFail,
        NotificationUpdatingError
    }

    /**
     * Not referenced anywhere else in this class.
     */
    public enum ServiceType {
        Geofencing,
        Notifications,
        None
    }

    /**
     * Holds an ArrayList<String> of format arguments for the title resource named by EXTRA_TITLE.
     */
    private static final String EXTRA_TITLE_ARGUMENTS_LIST = "com.garnelix.circle.title_arguments";

    /**
     * Either a string resource name, formatted when it resolves, or literal title text.
     */
    private static final String EXTRA_TITLE = "com.garnelix.circle.title";

    /**
     * Like EXTRA_TITLE, either a string resource name or literal body text. Its resource id also
     * selects the TipOptions via activityMapper.
     */
    private static final String EXTRA_BODY = "com.garnelix.circle.body";

    private static final String EXTRA_BODY_ARGUMENTS_LIST = "com.garnelix.circle.body_arguments";

    private static final String EXTRA_ACCESSORY_ID = "com.garnelix.circle.accessory_id";

    private static final String EXTRA_STATE = "com.garnelix.circle.state";

    private static final String EXTRA_SNAPSHOT_URL = "com.garnelix.circle.snapshot_url";

    private static final String EXTRA_ACTIVITY_ID = "com.garnelix.circle.activity_id";

    /**
     * Set to true on activity notifications. buildStreamIntent copies it once to the stream intent
     * and then removes it from the source intent.
     */
    private static final String EXTRA_IS_LIVE = "com.garnelix.circle.start_stream";

    /**
     * When true, the stream intent opens video and drops the activity id. The live button sets it
     * to true and the event button sets it to false.
     */
    private static final String EXTRA_SHOW_VIDEO_ON_START = "com.garnelix.circle.show_video_on_start";

    /**
     * Int ordinal of NotificationType2. The debug notification's delete intent uses it so
     * handleDebugDismiss knows which type was dismissed.
     */
    private static final String EXTRA_NOTIFICATION_TYPE = "com.garnelix.circle.id";

    private static final String EXTRA_ACTIVITY_NOTIFICATION_TYPE = "com.garnelix.circle.activity_notification_type";

    /**
     * Serves two purposes here: buildStreamIntent stores a fresh random UUID under this key, and
     * showGroupedNotification passes the same string as the builder's initial channel id.
     */
    private static final String EXTRA_NOTIFICATION_="com.garnelix.circle.notification_id";

    /**
     * Int ordinal of the geofence notification to cancel. It is written by createOkAction and
     * createGeofenceRetryAction and read by cancelGeofencingFailedNotification.
     */
    private static final String EXTRA_ACTION_GEOFENCING_FAILED_OK_NOTIFICATION_TYPE = "com.garnelix.circle.action.geofencing_failed_ok_notification_type";

    /**
     * Analytics action name that logActivityAnalytics tracks whenever a stream intent is built.
     */
    private static final String EXTRA_ANALYTICS_ACTION = "com.garnelix.circle.activity_notification_analytics_action";

    /**
     * Bundle written by putCancelInfo that holds a tag under TAG_KEY and an id under ID_KEY, which
     * together identify the notification the tap refers to.
     */
    private static final String EXTRA_CANCEL_NOTIFICATION_INFO = "com.garnelix.circle.cancel_notification_info";

    /**
     * Boolean that takes precedence over EXTRA_OPEN_ACCESSORY_SETTINGS in buildStreamIntent: when
     * it is true, the accessory-settings flag is forced to false.
     */
    private static final String EXTRA_OPEN_SMART_LOCATION_SETTINGS= "com.garnelix.circle.open_smart_location_settings";

    private static final String EXTRA_OPEN_ACCESSORY_SETTINGS = "com.garnelix.circle.open_accessory_settings";

    private static final String EXTRA_EXTRA_TEXT = "com.garnelix.circle.extra_text";

    private static final String EXTRA_EXTRA_ACCESSORY_NAME = "com.garnelix.circle.extra_accessory_name";

    /**
     * Keys inside the EXTRA_CANCEL_NOTIFICATION_INFO bundle; TAG_KEY may hold null for
     * notifications posted without a tag.
     */
    private static final String TAG_KEY = "TAG_KEY";
    private static final String ID_KEY = "ID_KEY";


    /**
     * Read through getPreferences, which creates an instance on first use. handleGeofenceRetry
     * reads this field directly instead.
     */
    ApplicationPreferences preferences;
    /**
     * handleActivityEvent reads the account id from it before and after loading snapshots and
     * compares the two.
     */
    AccountManager accountManager;
    SnapshotLoader imageLoader;

    GeofenceStatusManager registrar;

    /**
     * handleTokenRetry calls updateToken on it after cancelling the token-failure notification.
     */
    PushTokenUpdater tokenRegistrar;

    /**
     * The three sound URIs are read once, in the constructor, and parsed into a Uri each time a
     * notification is built. Battery and disconnect events use their own sound; every other
     * notification uses generalSoundUri.
     */
    public final String generalSoundUri;
    public final String disconnectSoundUri;
    public final String batterySoundUri;

    /**
     * Assigned at the start of every accepted onHandleWork call, before the switch. Every handler
     * uses it, so a handler that runs before that assignment would find it unset.
     */
    NotificationManager notificationManager;
    /**
     * Maps a body string resource id to a TipOptions value, which is then put on activity
     * notification intents.
     */
    private NotificationTargetMapper activityMapper = new NotificationTargetMapper();

    /**
     * Lazily creates preferences on the first call and returns the same instance after that.
     */
    private ApplicationPreferences getPreferences() {
        if (preferences == null) {
            preferences = ApplicationPreferences.createInstance(NotificationService.this, false);
        }
        return preferences;
    }

    /**
     * The service is instantiated with a no-argument constructor, so the sound URIs are resolved
     * here, once per service instance, and logged.
     */
    public NotificationService() {
        NotificationSoundPlayer player = new NotificationSoundPlayer();
        generalSoundUri = player.getActivitySoundUri();
        disconnectSoundUri = player.getDisconnectedSoundUri();
        batterySoundUri = player.getLowBatterySoundUri();
        Logger2.tag(getClass().getSimpleName()).
                info("NotificationService, notification sounds: " + generalSoundUri + ", "
                        + disconnectSoundUri + ", " + batterySoundUri);
    }

    /**
     * Every queued intent goes through here, so all work uses this class and JOB_ID.
     */
    private static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, NotificationService.class, JOB_ID, intent);
    }

    /**
     * Public entry point for callers that build their own Intent; it needs an action from the ones
     * handled in onHandleWork.
     */
    public static void enqueueIntent(Context context, Intent intent) {
        enqueueWork(context, intent);
    }

    /**
     * Does the same as enqueueIntent.
     */
    public static void dispatchIntent(Context context,Intent intent) {
        enqueueWork(context,intent);
    }

    /**
     * The status is sent as an ordinal, and handleGeofenceState restores it with
     * GeofenceStatus.values(), so both sides rely on the same enum order.
     */
    public static void sendGeofenceConfigState(Context context,
                                               GcmGeofenceService.GeofenceStatus state) {
        Logger2.tag(NotificationService.class.getSimpleName()).info(
                "sendGcmGeofenceServiceConfigurationState, state " + state
        );
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATION_GEOFENCE_CONFIG_STATE);
        intent.putExtra(EXTRA_STATE, state.ordinal());
        enqueueWork(context, intent);
    }

    /**
     * The id is stored under EXTRA_ACCESSORY_ID. showRestoreError adds a settings button only when
     * this value is non-null.
     */
    public static void sendRestoreState(Context context, String accountId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATION_RESTORE_STATE);
        intent.putExtra(EXTRA_ACCESSORY_ID, accountId);
        enqueueWork(context, intent);
    }

    /**
     * Either array may be null. showSmartSettingsUpdateError passes both unchanged to
     * SmartAlertsMessageBuilder to choose the title and build the body.
     */
    public static void sendSmartSettingsUpdatingFail(Context context,
                                                     String[] smartLocationCameras,
                                                     String[] normalNotificationsCameras) {
        Logger2.tag(NotificationService.class.getSimpleName()).info(
                "sendSmartSettingsUpdatingFail"
        );
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATIONS_UPDATING_STATE);
        intent.putExtra(EXTRA_RESTORE_SMART_LOCATIONS_ERROR_EVENT, smartLocationCameras);
        // EXTRA_RESTORE_NOTIFICATIONS_ERROR_EVENT is declared further down, but as a static final
        // String constant it can be used here.
        intent.putExtra(EXTRA_RESTORE_NOTIFICATIONS_ERROR_EVENT, normalNotificationsCameras);
        enqueueWork(context, intent);
    }

    /**
     * Posts IGNORE for one accessory; onHandleWork then cancels the update-fail notification
     * tagged with this accessory id.
     */
    public static void sendWithInFenceUpdateFailIgnore(Context context,
                                                       String accessoryId) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_WITH_IN_FENCE_UPDATE_FAIL_IGNORE);
        intent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        enqueueWork(context, intent);
    }

    /**
     * The device name becomes the notification title when it is not empty; see
     * showUpdateFailNotification.
     */
    public static void sendWithInFenceUpdateFailResult(Context context,
                                                       String accessoryId,
                                                       String accessoryDevName) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_WITH_IN_FENCE_UPDATE_FAIL_RESULT);
        intent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        intent.putExtra(EXTRA_EXTRA_ACCESSORY_NAME, accessoryDevName);
        enqueueWork(context, intent);
    }

    /**
     * Carries no extras. The handler always posts the same UpdateDeviceTokenFail notification, and
     * a second post replaces the first because the id is the same.
     */
    public static void sendUpdateDeviceTokenFail(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NOTIFICATION_UPDATE_TOKEN_FAIL);
        enqueueWork(context, intent);
    }

    /**
     * Companion to EXTRA_RESTORE_SMART_LOCATIONS_ERROR_EVENT; holds the String[] of cameras whose
     * normal notification settings failed to update.
     */
    private static final String EXTRA_RESTORE_NOTIFICATIONS_ERROR_EVENT = "com.garnelix.circle.restore_notifications_error_cameras";

    /**
     * Attaches this service to ActivityTracker before the superclass onCreate runs.
     */
    @Override
    public void onCreate() {
        ActivityTracker.attach(this);
        super.onCreate();
    }

    /**
     * Order of checks: null intent, then empty action, then the per-accessory enable check, and
     * only after that the NotificationManager and channel setup. A disabled or malformed intent
     * returns without touching the channels.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }

        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            Logger2.tag(getClass().getSimpleName()).warn("Empty action in Intent");
            return;
        }

        // Only the five device-event actions can be turned off here; see isNotificationEnabled.
        // All other actions pass.
        boolean enabled = isNotificationEnabled(action, accessoryId);
        if (!enabled) {
            Logger2.tag(getClass().getSimpleName()).info("Locally disabled notification: %s", action);
            return;
        }

        // The manager and channels are fetched and refreshed on every accepted job, so the channel
        // sound always follows generalSoundUri.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannelHelper helper = new NotificationChannelHelper(getApplicationContext());
        helper.updateChannels(notificationManager, Uri.parse(generalSoundUri));

        Logger2.tag(getClass().getSimpleName()).info("onHandleIntent: %s",action);

        // Each case runs one handler. Cancel-type actions (the OK, IGNORE and FAILED_OK actions)
        // route back to the cancel methods with the same constant.
        switch (action) {
            case ACTION_NOTIFICATION_BATTERY: {
                handleBatteryEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_ON_OFF: {
                handleOnOffEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_DISCONNECTED: {
                handleDisconnectedEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_PRIVACY_MODE: {
                handlePrivacyModeEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_ACTIVITY_EVENT: {
                handleActivityEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_OTHERS: {
                handleOthersEvent(intent);
            }
            break;
            case ACTION_NOTIFICATION_DEBUG: {
                handleDebugIntent(intent);
            }
            break;
            case ACTION_NOTIFICATION_DISMISSED: {
                handleDebugDismiss(intent);
            }
            break;
            // Cancels the geofence notification whose ordinal came in the extra from
            // createOkAction.
            case ACTION_GEOFENCING_FAILED_OK: {
                cancelGeofencingFailedNotification(intent);
            }
            break;
            // Unlike ACTION_NOTIFICATION_DEBUG, this path skips the debug-mode check and always
            // writes to the debug log notification.
            case ACTION_GEOFENCING_TESTING: {
                showDebugNotification(intent);
            }
            break;
            case ACTION_GEOFENCING_FAILED_RETRY: {
                handleGeofenceRetry(intent);
            }
            break;
            case ACTION_NOTIFICATION_GEOFENCE_CONFIG_STATE: {
                handleGeofenceState(intent);
            }
            break;
            // Cancels by the fixed NotificationUpdatingError id, ignoring the intent's extras.
            case ACTION_NOTIFICATIONS_UPDATING_FAILED_OK: {
                cancelByAction(ACTION_NOTIFICATIONS_UPDATING_FAILED_OK);
            }
            break;
            case ACTION_NOTIFICATIONS_UPDATING_STATE: {
                showSmartSettingsUpdateError(intent);
            }
            break;
            case ACTION_UPDATE_TOKEN_FAILED_RETRY:{
                handleTokenRetry(intent);
            }
            break;
            case ACTION_NOTIFICATION_UPDATE_TOKEN_FAIL: {
                showTokenFailNotification();
            }
            break;
            case ACTION_RESTORING_FAILED_OK:{
                cancelByAction(ACTION_RESTORING_FAILED_OK);
            }
            break;
            case ACTION_NOTIFICATION_RESTORE_STATE: {
                showRestoreError(intent);
            }
            break;
            case ACTION_UPDATE_TOKEN_FAILED_IGNORE: {
                cancelByAction(ACTION_UPDATE_TOKEN_FAILED_IGNORE);
            }
            break;
            case ACTION_WITH_IN_FENCE_UPDATE_FAIL_RESULT: {
                handleUpdateFailResult(intent);
            }
            break;
            case ACTION_WITH_IN_FENCE_UPDATE_FAIL_IGNORE: {
                cancelUpdateFailNotification(intent);
            }
            break;
            // Unknown actions reach this point only after passing isNotificationEnabled, which
            // returns true for anything other than the five device-event actions.
            default: {
                Logger2.tag(getClass().getSimpleName()).warn("Got unsupported Intent's action");
            }
        }
    }

    /**
     * Both values may be null. A null or empty name switches showUpdateFailNotification to its
     * generic title.
     */
    private void handleUpdateFailResult(Intent intent) {
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        String accessoryDevName = intent.getStringExtra(EXTRA_EXTRA_ACCESSORY_NAME);
        showUpdateFailNotification(accessoryId, accessoryDevName);
    }

    /**
     * Cancels with the same (accessoryId tag, NotificationWithInUpdateFail id) pair used by
     * showUpdateFailNotification. A different tag, or none, would leave the notification in place.
     */
    private void cancelUpdateFailNotification(Intent intent) {
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        notificationManager.cancel(accessoryId, NotificationType2.NotificationWithInUpdateFail.ordinal());
    }

    private void handleDebugDismiss(Intent intent) {
        // The extra must be a valid NotificationType2 ordinal: values()[...] has no range check.
        // When the extra is missing, the None ordinal is used.
        NotificationType2 type = NotificationType2.values()[intent.getIntExtra(EXTRA_NOTIFICATION_TYPE, NotificationType2.None.ordinal())];
        // Only Debug has a case, so dismissing any other type changes nothing.
        switch (type) {
            case Debug: {
                getPreferences().removeNotificationDebugData();

            }
            break;
        }
    }

    /**
     * Drops the message completely when debug mode is off, so nothing is added to the stored log.
     */
    private void handleDebugIntent(Intent intent) {
        boolean debugEnabled = getPreferences().isNotificationDebugMode();
        if (!debugEnabled) {
            return;
        }
        showDebugNotification(intent);
    }

    /**
     * The title and body are resolved from resource names or literal text, and the body also
     * determines the TipOptions type. The snapshot is then loaded in two crops and everything is
     * posted as one grouped notification with live and event buttons.
     */
    private void handleActivityEvent(Intent intent) {
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        String url = intent.getStringExtra(EXTRA_SNAPSHOT_URL);

        String activityId = intent.getStringExtra(EXTRA_ACTIVITY_ID);
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));
        TipOptions activityType = getActivityType(intent);

        Logger2.tag(getClass().getSimpleName()).
                info("handleActivityEventAction: " + accessoryId + "x" + url + "x" + eventTitle + "x" + eventBody);
        Uri defaultSoundUri = Uri.parse(generalSoundUri);

        // The account id is read before the snapshots load and compared after they load. If the
        // current account differs by then, or none was signed in, the event is logged and dropped
        // rather than shown.
        String accountId = accountManager.getAccountID();
        // Square is used as the large icon and Rect as the big picture. A crop missing from the
        // map yields null, and showGroupedNotification then falls back to big-text style with no
        // large icon.
        Map<SnapshotLoader.CropShape, Bitmap> snapshots = imageLoader.loadSnapshots(url,
                new SnapshotLoader.CropShape[]{SnapshotLoader.CropShape.Square, SnapshotLoader.CropShape.Rect});

        if (accountId != null && accountId.equals(accountManager.getAccountID())) {
            Bitmap bigItem = snapshots.get(SnapshotLoader.CropShape.Rect);
            Bitmap smallItem = snapshots.get(SnapshotLoader.CropShape.Square);
            showActivityNotification(eventTitle, eventBody, NotificationType2.Activity_Event, accessoryId, activityId, smallItem, bigItem, defaultSoundUri, activityType);
            // The body is spoken only when the notification was posted, not on the
            // outdated-account path.
            TtsService.speakIfEnabled(this, eventBody);
        } else {
            Logger2.tag(getClass().getSimpleName()).
                    warn("handleActivityEventAction error: account info outdated: %s %s", accountId, accountManager.getAccountID());
        }

    }

    /**
     * The notification is cancelled first. A reconfigure is queued on GcmGeofenceService only when
     * at least one geofence point is enabled; with none enabled, the tap only removes the
     * notification.
     */
    private void handleGeofenceRetry(Intent intent) {
        cancelGeofencingFailedNotification(intent);
        boolean empty = preferences.getEnabledGeofencePoints().isEmpty();
        if (empty) return;

        GcmGeofenceService.enqueueReconfigure(getApplicationContext(), "handleGeofencingFailedRetry");
    }

    /**
     * Skips posting when a notification with this id is already active, so repeated failures
     * neither sound again nor rebuild it. This is the only geofence error with a Retry button.
     */
    private void showGoogleServiceFailed() {
        NotificationType2 nType = NotificationType2.ConfigurationErrorGoogleService;
        if (isNotificationActive(nType))
            return;

        showGeofenceErrorNotification(
                getResources().getString(R.string.settings_smart_location_error_popup_title),
                getResources().getString(R.string.notifications_geofence_error_notification_google_service_failed),
                Uri.parse(generalSoundUri),
                nType,
                createGeofenceRetryAction(nType.ordinal()));
    }


    /**
     * The text may be null. It is appended to the stored debug log as-is.
     */
    private void showDebugNotification(Intent intent) {
        String text = intent.getStringExtra(EXTRA_EXTRA_TEXT);
        showDebugLog(text);
    }

    /**
     * Same guard-and-post pattern as showGoogleServiceFailed, with no extra button.
     */
    private void showTooManyGeofences() {
        NotificationType2 nType = NotificationType2.ConfigurationErrorTooMany;
        if (isNotificationActive(nType))
            return;

        showGeofenceErrorNotification(
                getResources().getString(R.string.settings_smart_location_error_popup_title),
                getResources().getString(R.string.notifications_geofence_error_notification_too_many),
                Uri.parse(generalSoundUri),
                nType,
                null);
    }

    /**
     * The message is formatted with the device brand from DeviceInfo.
     */
    private void showGeofenceUnavailable() {
        NotificationType2 nType = NotificationType2.ConfigurationErrorNotAvailable;
        if (isNotificationActive(nType))
            return;

        DeviceInfo deviceInfo = new DeviceInfo();

        showGeofenceErrorNotification(
                getResources().getString(R.string.settings_smart_location_error_popup_title),
                getResources().getString(R.string.settings_smart_location_location_disabled_msg, deviceInfo.getBrand()),
                Uri.parse(generalSoundUri),
                nType,
                null);
    }

    /**
     * Same guard-and-post pattern as showGoogleServiceFailed, with no extra button.
     */
    private void showPermissionNotGranted() {
        NotificationType2 nType = NotificationType2.ConfigurationErrorNoLocationPermission;
        if (isNotificationActive(nType))
            return;

        showGeofenceErrorNotification(
                getResources().getString(R.string.settings_smart_location_error_popup_title),
                getResources().getString(R.string.notifications_geofence_error_notification_permission_not_granted),
                Uri.parse(generalSoundUri),
                nType,
                null);
    }

    /**
     * The id is the type ordinal with no tag, which matches the untagged cancel calls in
     * cancelGeofenceNotifications and cancelGeofencingFailedNotification.
     */
    private void showGeofenceErrorNotification(String title, String text,
                                               Uri soundUri,
                                               NotificationType2 type,
                                               NotificationCompat.Action action) {
        // Clears every geofence status notification first, so at most one geofence error or
        // warning is shown at a time.
        cancelGeofenceNotifications();

        // Ongoing and not auto-cancelled, so tapping or swiping leaves it in place; only the OK or
        // Retry actions, or a later status change, remove it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(createBigTextStyle(text))
                .setAutoCancel(false)
                .setColor(getResources().getColor(R.color.krypto_background_red))
                .setSound(soundUri)
                .setOngoing(true)
                .addAction(createOkAction(type.ordinal()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setContentIntent(createGeofenceStatusIntent());

        // The optional action is added after OK, so it appears to the right of the OK button.
        if (action != null)
            builder.addAction(action);

        notificationManager.notify(type.ordinal(), builder.build());
    }

    /**
     * The argument is a type ordinal. It is echoed back in the extra so that
     * cancelGeofencingFailedNotification knows which id to cancel, and is the request code, so each
     * type's PendingIntent keeps its own extra.
     */
    private NotificationCompat.Action createOkAction(int notificationId) {
        // The same ordinal is used as the extra and as the request code. PendingIntents that
        // differ only in extras would otherwise be treated as the same one.
        int notificationType = notificationId;
        Intent deleteIntent = new Intent(this, NotificationActionReceiver.class);
        deleteIntent.setAction(ACTION_GEOFENCING_FAILED_OK);
        deleteIntent.putExtra(EXTRA_ACTION_GEOFENCING_FAILED_OK_NOTIFICATION_TYPE, notificationType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(android.R.drawable.ic_delete,
                getResources().getString(R.string.notifications_geofence_error_notification_ok_button),
                pendingIntent);
    }

    /**
     * A random request code gives each call its own PendingIntent, so these update-fail intents
     * never share extras with one another.
     */
    private PendingIntent createUpdateFailPendingIntent(String accessoryId, boolean addCancelAction) {
        Intent pushIntent = new Intent(getApplicationContext(), PushNotificationBroadcastReceiver.class);
        pushIntent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        pushIntent.putExtra(EXTRA_OPEN_SMART_LOCATION_SETTINGS, true);
        // Only the Retry button carries cancel info (tag = accessoryId, id =
        // NotificationWithInUpdateFail). The content intent leaves it out because the notification
        // is auto-cancelled on tap.
        if (addCancelAction) {
            putCancelInfo(pushIntent, accessoryId, NotificationType2.NotificationWithInUpdateFail.ordinal());
        }
        PendingIntent pi = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(),
                pushIntent, PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }

    /**
     * The tap goes to PushNotificationBroadcastReceiver with the open-smart-location flag set.
     */
    private NotificationCompat.Action createUpdateFailRetryAction(String accessoryId) {
        PendingIntent pendingIntent = createUpdateFailPendingIntent(accessoryId, true);
        return new NotificationCompat.Action(
                android.R.drawable.ic_menu_manage,
                getResources().getString(R.string.notification_with_in_update_fail_retry),
                pendingIntent);
    }

    /**
     * The tap goes to NotificationActionReceiver with the IGNORE action, which onHandleWork
     * handles by cancelling the tagged notification.
     */
    private NotificationCompat.Action createUpdateFailIgnoreAction(String accessoryId) {
        Intent deleteIntent = new Intent(this, NotificationActionReceiver.class);
        deleteIntent.setAction(ACTION_WITH_IN_FENCE_UPDATE_FAIL_IGNORE);
        deleteIntent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(),
                deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(android.R.drawable.ic_menu_manage,
                getResources().getString(R.string.notification_with_in_update_fail_ignore),
                pendingIntent);
    }

    /**
     * Request code 0 with a fixed action means every call resolves to the same PendingIntent. In
     * this class it is only built for ConfigurationErrorGoogleService, so the extra it carries is
     * always that ordinal.
     */
    private NotificationCompat.Action createGeofenceRetryAction(int notificationType) {
        Intent retryIntent = new Intent(this, NotificationActionReceiver.class);
        retryIntent.setAction(ACTION_GEOFENCING_FAILED_RETRY);
        retryIntent.putExtra(EXTRA_ACTION_GEOFENCING_FAILED_OK_NOTIFICATION_TYPE, notificationType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(android.R.drawable.ic_menu_preferences,
                getResources().getString(R.string.notifications_geofence_error_notification_google_service_retry_button),
                pendingIntent);
    }

    /**
     * Opens the accessory settings with video on start. The cancel info has a null tag because the
     * restore error is posted without one.
     */
    private NotificationCompat.Action createLocationSettingsAction(String cameraId, int notificationType) {
        Intent pushIntent = new Intent(getApplicationContext(), PushNotificationBroadcastReceiver.class);
        pushIntent.putExtra(EXTRA_ACCESSORY_ID, cameraId);
        pushIntent.putExtra(EXTRA_SHOW_VIDEO_ON_START, true);
        pushIntent.putExtra(EXTRA_OPEN_ACCESSORY_SETTINGS, true);

        putCancelInfo(pushIntent,  null, notificationType);
        PendingIntent pi = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(),
                pushIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(0,
                getResources().getString(R.string.settings_smart_location_location_disabled_settings),
                pi);
    }

    /**
     * A missing extra maps to GeofenceStatus.None, which falls through to the default log branch.
     * An ordinal outside the enum's range throws from values()[...].
     */
    private void handleGeofenceState(Intent intent) {
        GcmGeofenceService.GeofenceStatus state = GcmGeofenceService.GeofenceStatus.values()[intent.getIntExtra(EXTRA_STATE, GcmGeofenceService.GeofenceStatus.None.ordinal())];
        switch (state) {
            // Both a healthy setup and having no geofencing clear any error or warning still
            // showing.
            case Success:
            case NoGeofencing: {
                cancelGeofenceNotifications();
            }
            break;

            case GeofenceNotAvailable: {
                showGeofenceUnavailable();
            }
            break;

            case PermissionNotGranted: {
                showPermissionNotGranted();
            }
            break;

            case GoogleServiceFailed: {
                showGoogleServiceFailed();
            }
            break;

            case TooManyGeofences: {
                showTooManyGeofences();
            }
            break;

            // The setup worked but is inaccurate, so a dismissible warning is shown instead of an
            // ongoing error.
            case SuccessInaccurateConfiguration: {
                showGeofenceWarning();
            }
            break;

            default:
                Logger2.tag(getClass().getSimpleName()).
                        warn("This state is not supposed to be shown, state: " + state);
        }
    }


    /**
     * Opens StreamActivity and brings it to the front. Request code 0 means all geofence
     * notifications share this one PendingIntent.
     */
    private PendingIntent createGeofenceStatusIntent() {
        Intent statusIntent = new Intent(this, StreamActivity.class);
        statusIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, statusIntent, PendingIntent.FLAG_MUTABLE);
        return contentIntent;
    }

    /**
     * Cancels the five untagged geofence ids, which covers every type posted by
     * showGeofenceErrorNotification and showGeofenceWarning.
     */
    private void cancelGeofenceNotifications() {
        notificationManager.cancel(NotificationType2.ConfigurationErrorTooMany.ordinal());
        notificationManager.cancel(NotificationType2.ConfigurationErrorNotAvailable.ordinal());
        notificationManager.cancel(NotificationType2.ConfigurationErrorNoLocationPermission.ordinal());
        notificationManager.cancel(NotificationType2.ConfigurationErrorGoogleService.ordinal());
        notificationManager.cancel(NotificationType2.ConfigurationWarning.ordinal());
    }

    /**
     * Compares ids only and ignores tags, so a tagged notification posted with the same numeric id
     * would also count as active.
     */
    private boolean isNotificationActive(NotificationType2 type) {
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification : activeNotifications) {
            if (notification.getId() == type.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same resolve, post and speak sequence as the other simple events, but with the battery
     * sound. The accessory id is the tag, so a new battery event for the same accessory replaces
     * the previous one.
     */
    private void handleBatteryEvent(Intent intent) {
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));

        // The parsed URI is passed to the builder's setSound as its sound argument.
        Uri defaultSoundUri = Uri.parse(batterySoundUri);
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);

        showSimpleNotification(eventTitle, eventBody, NotificationType2.Battery, accessoryId, defaultSoundUri);
        TtsService.speakIfEnabled(this, eventBody);
    }

    /**
     * The tag is the accessory id and the id is the CameraOnOffChanged ordinal, so each accessory
     * shows at most one on/off notification.
     */
    private void handleOnOffEvent(Intent intent) {
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));
        Uri defaultSoundUri = Uri.parse(generalSoundUri);
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);

        showSimpleNotification(eventTitle, eventBody, NotificationType2.CameraOnOffChanged, accessoryId, defaultSoundUri);
        TtsService.speakIfEnabled(this, eventBody);
    }

    /**
     * Uses the disconnect sound. Like the other simple events, it is grouped and tagged by
     * accessory id.
     */
    private void handleDisconnectedEvent(Intent intent) {
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));
        Uri defaultSoundUri = Uri.parse(disconnectSoundUri);
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        showSimpleNotification(eventTitle, eventBody, NotificationType2.Disconnected_Event, accessoryId, defaultSoundUri);
        TtsService.speakIfEnabled(this, eventBody);
    }

    /**
     * Same flow as handleOnOffEvent, with the PrivacyModeChanged id.
     */
    private void handlePrivacyModeEvent(Intent intent) {
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));
        Uri defaultSoundUri = Uri.parse(generalSoundUri);
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);

        showSimpleNotification(eventTitle, eventBody, NotificationType2.PrivacyModeChanged, accessoryId, defaultSoundUri);
        TtsService.speakIfEnabled(this, eventBody);
    }

    /**
     * Every "others" notification uses the same tag and id. Each new one therefore replaces the
     * previous one, whichever accessory it came from.
     */
    private void handleOthersEvent(Intent intent) {
        String eventTitle = resolveTitle(intent, getTitleArguments(intent));
        String eventBody = resolveBody(intent, getBodyArguments(intent));
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        Uri defaultSoundUri = Uri.parse(generalSoundUri);

        showOthersNotification(eventTitle, eventBody, NotificationType2.NotificationOthers, accessoryId, defaultSoundUri);
        TtsService.speakIfEnabled(this, eventBody);
    }

    /**
     * Tagged by accessory id, so each accessory can show one of these at a time and IGNORE removes
     * only that accessory's notification.
     */
    private void showUpdateFailNotification(String accessoryId,
                                            String accessoryDevName) {

        // Example: a device name "Cam1" gives the title "Cam1" and the body "<fail title> - <fail
        // body>". An empty name gives the generic fail title and a body of just "<fail body>".
        String title = TextUtils.isEmpty(accessoryDevName) ? getResources().getString(R.string.notification_with_in_update_fail_title) :
                accessoryDevName;
        StringBuilder sbBody = new StringBuilder();
        if (!TextUtils.isEmpty(accessoryDevName)) {
            sbBody.append(getResources().getString(R.string.notification_with_in_update_fail_title))
                    .append(" - ");
        }
        String body = sbBody.append(getResources().getString(R.string.notification_with_in_update_fail_body))
                .toString();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(createBigTextStyle(body))
                .setAutoCancel(true)
                .setOngoing(true)
                .setSound(Uri.parse(generalSoundUri))
                .addAction(createUpdateFailRetryAction(accessoryId))
                .addAction(createUpdateFailIgnoreAction(accessoryId))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setContentIntent(createUpdateFailPendingIntent(accessoryId, false));

        // Tag and id must match cancelUpdateFailNotification, and also the cancel info that the
        // Retry button carries.
        notificationManager.notify(accessoryId, NotificationType2.NotificationWithInUpdateFail.ordinal(), builder.build());
    }

    /**
     * Unlike the error notifications, this one is not ongoing, is yellow, and has only an OK
     * action.
     */
    private void showGeofenceWarning() {
        NotificationType2 nType = NotificationType2.ConfigurationWarning;
        if (isNotificationActive(nType)) {
            return;
        }

        // The active check comes first, so an identical warning is left in place; any other
        // geofence notification is cleared before the warning is posted.
        cancelGeofenceNotifications();

        String title = getResources().getString(R.string.notifications_geofence_warning_notification_title);
        String body = getResources().getString(R.string.notifications_geofence_warning_notification_inaccurate);

        Uri defaultSoundUri = Uri.parse(generalSoundUri);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(createBigTextStyle(body))
                .setColor(getResources().getColor(R.color.krypto_warning_background_yellow))
                .setSound(defaultSoundUri)
                .addAction(createOkAction(nType.ordinal()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setContentIntent(createGeofenceStatusIntent());

        notificationManager.notify(nType.ordinal(), builder.build());
    }

    /**
     * The content intent is the OK action's PendingIntent, so tapping the body does the same as
     * pressing OK, which is cancelling via ACTION_RESTORING_FAILED_OK.
     */
    private void showRestoreError(Intent intent) {
        String accessoryId = intent.getStringExtra(EXTRA_ACCESSORY_ID);
        NotificationCompat.Action okAction = createReceiverAction(ACTION_RESTORING_FAILED_OK);
        int notificationType = NotificationType2.NotificationRestoreError.ordinal();

        // The body joins two strings with a single space: the general relogin error, then the
        // "check settings" hint.
        StringBuilder body = new StringBuilder(
                getResources().getString(R.string.settings_smart_location_error_after_relogin_general))
                .append(" ")
                .append(getResources().getString(
                        R.string.settings_smart_alerts_location_error_check_settings));

        NotificationCompat.Builder builder = getErrorBuilder(
                getResources().getString(R.string.settings_smart_alerts_location_error_after_relogin_title),
                body.toString(),
                okAction.actionIntent);

        // The settings button needs an accessory to open, so it is added only when
        // sendRestoreState supplied a non-null id. It is placed before OK.
        if (accessoryId != null) {
            NotificationCompat.Action action = createLocationSettingsAction(accessoryId, notificationType);
            builder.addAction(action);
        }

        builder.addAction(okAction);
        notificationManager.notify(notificationType, builder.build());
    }

    /**
     * The body tap also goes to IGNORE and cancels the notification, while Retry cancels it and
     * requests a token update.
     */
    private void showTokenFailNotification() {
        NotificationCompat.Action okAction = createReceiverAction(ACTION_UPDATE_TOKEN_FAILED_IGNORE);
        int notificationType = NotificationType2.UpdateDeviceTokenFail.ordinal();

        String body = getResources().getString(R.string.notification_restore_error_failed_body);
        NotificationCompat.Builder builder = getErrorBuilder(
                getResources().getString(R.string.settings_smart_alerts_error_after_relogin_title),
                body,
                okAction.actionIntent);

        builder.addAction(okAction);
        builder.addAction(createTokenRetryAction());

        notificationManager.notify(notificationType, builder.build());
    }

    /**
     * Random request code, so this PendingIntent is never shared with the IGNORE action built just
     * before it.
     */
    private NotificationCompat.Action createTokenRetryAction() {
        Intent okIntent = new Intent(this, NotificationActionReceiver.class);
        okIntent.setAction(ACTION_UPDATE_TOKEN_FAILED_RETRY);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(),
                okIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(0,
                getResources().getString(R.string.notification_token_fail_btn_retry),
                pendingIntent);
    }

    /**
     * Cancels first, so the failure notice disappears whatever updateToken then does. A later
     * failure would post it again through sendUpdateDeviceTokenFail.
     */
    private void handleTokenRetry(Intent intent) {
        int notificationType = NotificationType2.UpdateDeviceTokenFail.ordinal();
        notificationManager.cancel(notificationType);
        tokenRegistrar.updateToken(this);
    }

    /**
     * The title resource and body both come from SmartAlertsMessageBuilder, based on which of the
     * two camera arrays are present. As with the other error notices, OK is also the content
     * intent.
     */
    private void showSmartSettingsUpdateError(Intent intent) {
        NotificationCompat.Action okAction = createReceiverAction(ACTION_NOTIFICATIONS_UPDATING_FAILED_OK);
        int notificationType = NotificationType2.NotificationUpdatingError.ordinal();
        String[] smartLocationCams = intent.getStringArrayExtra(EXTRA_RESTORE_SMART_LOCATIONS_ERROR_EVENT);
        String[] notificationsCams = intent.getStringArrayExtra(EXTRA_RESTORE_NOTIFICATIONS_ERROR_EVENT);
        SmartAlertsMessageBuilder msgBuilder = new SmartAlertsMessageBuilder();
        StringBuilder body = msgBuilder.buildErrorMessage(getResources(), smartLocationCams, notificationsCams);
        int titleResId = msgBuilder.selectErrorTitle(smartLocationCams, notificationsCams);
        NotificationCompat.Builder builder = getErrorBuilder(
                getResources().getString(titleResId),
                body.toString(),
                okAction.actionIntent);
        builder.addAction(okAction);
        notificationManager.notify(notificationType, builder.build());
    }

    /**
     * Maps each OK/IGNORE action to the fixed id it dismisses; any other action cancels nothing.
     */
    private void cancelByAction(String action) {
        switch (action) {
            case ACTION_NOTIFICATIONS_UPDATING_FAILED_OK:
                notificationManager.cancel(NotificationType2.NotificationUpdatingError.ordinal());
                break;

            case ACTION_UPDATE_TOKEN_FAILED_IGNORE:
                notificationManager.cancel(NotificationType2.UpdateDeviceTokenFail.ordinal());
                break;

            case ACTION_RESTORING_FAILED_OK:
                notificationManager.cancel(NotificationType2.NotificationRestoreError.ordinal());
                break;
        }
    }

    /**
     * Every action built here is labelled with the same OK string, whatever the action, including
     * the token IGNORE case.
     */
    private NotificationCompat.Action createReceiverAction(String actionType) {
        Intent okIntent = new Intent(this, NotificationActionReceiver.class);
        okIntent.setAction(actionType);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(),
                okIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(0,
                getResources().getString(R.string.settings_smart_location_error_popup_ok),
                pendingIntent);
    }

    /**
     * Shared style for error notices: red, ongoing and not auto-cancelled. These stay until an
     * action or cancelByAction removes them.
     */
    private NotificationCompat.Builder getErrorBuilder(String title, String description,
                                                       PendingIntent contentIntent) {
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(createBigTextStyle(description))
                .setAutoCancel(false)
                .setColor(getResources().getColor(R.color.krypto_background_red))
                .setSound(Uri.parse(generalSoundUri))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setContentIntent(contentIntent);
    }


    /**
     * Passes accessoryId as the camera id and null as the activity id. showGroupedNotification
     * therefore adds no buttons and sets the background color instead.
     */
    private void showSimpleNotification(String title, String text, NotificationType2 notificationType, String accessoryId, Uri soundUri) {
        Logger2.tag(getClass().getSimpleName()).
                info("showActivityEventNotification: " + title + "x" + accessoryId);

        Intent pushIntent = new Intent(getApplicationContext(), PushNotificationBroadcastReceiver.class);
        pushIntent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        showGroupedNotification(pushIntent, notificationType, accessoryId,
                title, text, null, null,
                soundUri, accessoryId, null);

    }


    /**
     * Passes a null camera id, so no live or event buttons are added. The given groupKey is used
     * as both the group and the notify tag.
     */
    private void showSimpleGroupedNotification(Intent pushIntent, NotificationType2 notificationType, String groupKey,
                                               String title, String text,
                                               Uri soundUri) {
        showGroupedNotification(pushIntent, notificationType, groupKey,
                title, text, null, null,
                soundUri, null, null);
    }

    /**
     * Builds a push intent with the accessory id, activity id, live flag, default analytics action
     * and activity type. showGroupedNotification adds live and event buttons to it because both
     * ids are non-null.
     */
    private void showActivityNotification(String title,
                                          String text,
                                          NotificationType2 notificationType,
                                          String accessoryId, String activityId,
                                          Bitmap smallBitmap, Bitmap bigBitmap, Uri soundUri,
                                          TipOptions activityType) {
        Logger2.tag(getClass().getSimpleName()).
                info("showActivityEventNotification: " + title + "x" + accessoryId + "x" + activityId);
        boolean liveClicked = true;
        String analyticsAction = "circle.action.notification.camera.activity.default";
        Intent pushIntent = new Intent(getApplicationContext(), PushNotificationBroadcastReceiver.class);
        pushIntent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        pushIntent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        pushIntent.putExtra(EXTRA_IS_LIVE, liveClicked);
        pushIntent.putExtra(EXTRA_ANALYTICS_ACTION, analyticsAction);
        // A null TipOptions is stored as a null string extra, and buildStreamIntent copies it
        // through.
        String typeString = activityType != null ? activityType.toString() : null;
        pushIntent.putExtra(EXTRA_ACTIVITY_NOTIFICATION_TYPE, typeString);
        showGroupedNotification(pushIntent, notificationType, accessoryId,
                title, text, smallBitmap, bigBitmap,
                soundUri, accessoryId, activityId);
    }

    /**
     * The fixed group key is also used as the tag, so all "others" notifications share one tag and
     * id.
     */
    private void showOthersNotification(String title, String text,
                                        NotificationType2 notificationType,
                                        String accessoryId, Uri soundUri) {

        Intent pushIntent = new Intent(getApplicationContext(), PushNotificationBroadcastReceiver.class);
        pushIntent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        String groupKey = "notification_other_id";

        showSimpleGroupedNotification(pushIntent, notificationType, groupKey, title, text, soundUri);
    }

    /**
     * Prepends a timestamped line to the log stored in preferences and reposts one InboxStyle
     * notification that lists every line with the newest first. Dismissing it clears the stored
     * log through ACTION_NOTIFICATION_DISMISSED.
     */
    private void showDebugLog(String text) {
        Uri soundUri = Uri.parse(generalSoundUri);

        Intent deleteIntent = new Intent(this, NotificationActionReceiver.class);
        deleteIntent.setAction(ACTION_NOTIFICATION_DISMISSED);
        deleteIntent.putExtra(EXTRA_NOTIFICATION_TYPE, NotificationType2.Debug.ordinal());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);


        // The time format follows the device's 24-hour setting, for example "14:05:09" or
        // "02:05:09 PM".
        String format = DateFormat.is24HourFormat(this)
                ? "HH:mm:ss"
                : "hh:mm:ss a";
        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendPattern(format)
                .toFormatter();

        String dateTimeStr = formatter.print(DateTime.now());

        StringBuilder sb = new StringBuilder();
        sb.append(dateTimeStr).append(":  ").append(text).append("\n");

        // The new entry is placed before the stored text, so each line in the inbox list runs from
        // newest to oldest.
        String oldText = getPreferences().getNotificationDebugData();

        // An empty stored log means the previous log was dismissed or never started, so any
        // leftover Debug notification is removed before the new one is posted.
        if (TextUtils.isEmpty(oldText)) {
            notificationManager.cancel(NotificationType2.Debug.ordinal());
        }

        sb.append(oldText);

        getPreferences().setNotificationDebugData(sb.toString());

        // split drops trailing empty strings. For example, a new entry "C" on top of stored
        // "A\nB\n" gives "C\nA\nB\n", which splits into 3 lines and a count of 3.
        String[] events = sb.toString().split("\n");
        int mCount = events.length;

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        for (String event : events) {
            inboxStyle.addLine(event);
        }

        inboxStyle.setSummaryText(mCount + " new debug messages");
        inboxStyle.setBigContentTitle("Notification log");


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping opens a share sheet that carries the full log text as plain text.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, shareIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // setOnlyAlertOnce stops each repost under the same Debug id from sounding again while the
        // notification is still showing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(mCount + " log new messages")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(inboxStyle)
                .setGroup(NotificationType2.Debug.toString())
                .setDeleteIntent(pendingIntent)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setLocalOnly(true);


        // soundUri is never null here because it is parsed from generalSoundUri just above.
        if (soundUri != null) {
            builder.setSound(soundUri);
        }

        notificationManager.notify(NotificationType2.Debug.ordinal(), builder.build());
    }

    /**
     * Returns whatever activityMapper.targetFor gives for the body resource id, which is 0 when
     * the body is not a resource name.
     */
    private TipOptions getActivityType(Intent intent) {
        int bodyId = getBodyResourceId(intent);
        return activityMapper.targetFor(bodyId);
    }

    /**
     * Example: a body extra that names a string resource is formatted with the body-argument list;
     * a body that matches no resource is returned as literal text. A null body stays null, with no
     * fallback.
     */
    private String resolveBody(Intent intent, List<String> bodyArgs) {
        String body = intent.getStringExtra(EXTRA_BODY);
        int resId = getBodyResourceId(intent);
        // The arguments are read again from the intent rather than taken from the bodyArgs
        // parameter; both come from the same extra.
        if (resId != 0) {
            body = getFormattedString(resId, getBodyArguments(intent));
        }
        return body;
    }

    private List<String> getBodyArguments(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_BODY_ARGUMENTS_LIST);
    }

    /**
     * Returns 0 both for a null body and for a name with no matching string resource, since
     * getIdentifier returns 0 when nothing is found.
     */
    private int getBodyResourceId(Intent intent) {
        String body = intent.getStringExtra(EXTRA_BODY);
        return body == null ? 0 : getResources().getIdentifier(body, "string", getApplicationContext().getPackageName());
    }

    /**
     * Resolves a resource name and formats it the same way as resolveBody. If the result is null
     * or empty, the app name is used instead, so a title is never blank.
     */
    private String resolveTitle(Intent intent, List<String> titleArgs) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        int resId = title == null ? 0 : getResources().getIdentifier(title, "string", getApplicationContext().getPackageName());
        if (resId != 0) {
            title = getFormattedString(resId, titleArgs);
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.app_name);
        }
        return title;
    }

    private List<String> getTitleArguments(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_TITLE_ARGUMENTS_LIST);
    }

    /**
     * Only battery, disconnect, on/off, privacy-mode and activity actions check the stored
     * per-accessory configuration, using type value 30. Every other action is treated as enabled.
     */
    private boolean isNotificationEnabled(String action, String accessoryId) {
        int notificationType = -1;
        boolean isDefaultNotification = true;

        if (ACTION_NOTIFICATION_BATTERY.equals(action) ||
                ACTION_NOTIFICATION_DISCONNECTED.equals(action) ||
                ACTION_NOTIFICATION_ON_OFF.equals(action) ||
                ACTION_NOTIFICATION_PRIVACY_MODE.equals(action) ||
                ACTION_NOTIFICATION_ACTIVITY_EVENT.equals(action)) {

            isDefaultNotification = false;
            notificationType = 30;
        }

        // The enabled flag comes from getNotificationConfiguration for this accessory id, which
        // may be null.
        return isDefaultNotification ? true : getPreferences().getNotificationConfiguration(accessoryId, notificationType).isEnabled();
    }

    /**
     * Writes the tag and id of the notification a tap refers to into a nested Bundle under
     * EXTRA_CANCEL_NOTIFICATION_INFO. Pass a null tag for notifications posted without one.
     */
    private void putCancelInfo(Intent intent, String tag,  int id) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KEY, tag);
        bundle.putInt(ID_KEY, id);
        intent.putExtra(EXTRA_CANCEL_NOTIFICATION_INFO, bundle);
    }

    /**
     * TaskStackBuilder adds StreamActivity's parent activities below it, so Back from the opened
     * screen goes up that stack. A random request code gives each button and body tap its own
     * PendingIntent.
     */
    private PendingIntent createStreamTaskPendingIntent(Intent intent) {
        PendingIntent pendingIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(UUID.randomUUID().hashCode(),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Copies the push intent's extras onto a StreamActivity intent, running the same activity on
     * top instead of stacking a new copy. It also changes the source intent and logs analytics, so
     * calling it again on the same intent gives a different result.
     */
    private Intent buildStreamIntent(Intent intent) {

        Intent streamIntent = new Intent(this, StreamActivity.class);
        int flags =  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        streamIntent.setFlags(flags);

        // At most one settings flag is true: smart-location settings win, and the
        // accessory-settings flag is then forced to false.
        boolean openSmartLocation = intent.getBooleanExtra(EXTRA_OPEN_SMART_LOCATION_SETTINGS,false);
        boolean openSettingsFromError = openSmartLocation ? false :
                intent.getBooleanExtra(EXTRA_OPEN_ACCESSORY_SETTINGS,false);

        // A new random UUID is stored on every build.
        streamIntent.putExtra(EXTRA_NOTIFICATION_, UUID.randomUUID().toString());
        streamIntent.putExtra(EXTRA_ACTIVITY_NOTIFICATION_TYPE, intent.getStringExtra(EXTRA_ACTIVITY_NOTIFICATION_TYPE));
        streamIntent.putExtra(EXTRA_ACCESSORY_ID, intent.getStringExtra(EXTRA_ACCESSORY_ID));
        streamIntent.putExtra(EXTRA_OPEN_SMART_LOCATION_SETTINGS, openSmartLocation);
        streamIntent.putExtra(EXTRA_OPEN_ACCESSORY_SETTINGS, openSettingsFromError);

        // The live flag is moved rather than copied. In showGroupedNotification the content intent
        // is built first and takes it, so the live and event buttons built afterwards from the
        // same pushIntent do not get it.
        if (intent.getBooleanExtra(EXTRA_IS_LIVE, false)) {
            Logger2.tag(TAG).info("START_STREAM == true");
            streamIntent.putExtra(EXTRA_IS_LIVE, true);
            intent.removeExtra(EXTRA_IS_LIVE);
        }
        // Live button (true): video opens on start and the activity id is left out. Event button
        // or body (false or absent): the activity id is copied so that event opens.
        if (intent.getBooleanExtra(EXTRA_SHOW_VIDEO_ON_START, false)) {
            Logger2.tag(TAG).info("SHOW_VIDEO_ON_START == true");
            streamIntent.putExtra(EXTRA_SHOW_VIDEO_ON_START, true);
            streamIntent.removeExtra(EXTRA_ACTIVITY_ID);
        } else {
            Logger2.tag(TAG).info("SHOW_VIDEO_ON_START == false");
            streamIntent.putExtra(EXTRA_ACTIVITY_ID, intent.getStringExtra(EXTRA_ACTIVITY_ID));
        }

        // Runs when the intent is built, not when it is tapped. Posting an activity notification
        // therefore logs its default, live and event actions one after another.
        logActivityAnalytics(intent);

        return streamIntent;
    }

    /**
     * Tracks only when both the action and the activity id are non-empty. When the activity id
     * parses as a date-time, the event's age in seconds relative to now in UTC is attached.
     */
    private void logActivityAnalytics(Intent intent) {
        String action = intent.getStringExtra(EXTRA_ANALYTICS_ACTION);
        String activityId = intent.getStringExtra(EXTRA_ACTIVITY_ID);
        if(!TextUtils.isEmpty(action)&&!TextUtils.isEmpty(activityId)) {
            DateTimeParser parser = new DateTimeParser();
            DateTime dateTime = parser.parseDateTime(activityId);

            if(dateTime == null)
                Analytics2.trackAction(action);
            else {
                // Example: an activity id that parses to 90 seconds before now gives a time offset
                // property of 90.
                Seconds duration = Seconds.secondsBetween(dateTime, DateTime.now().withZone(DateTimeZone.UTC));
                Analytics2.trackActionWithProperty(action, "circle.property.time.offset", (long) duration.getSeconds());
            }
        }
    }

    /**
     * Writes showVideo, the analytics action and the cancel info into the shared intent before
     * building from it. Later buttons built from the same intent see these values unless they set
     * them again.
     */
    private NotificationCompat.Action createStreamAction(Intent intent,
                                                         boolean showVideo,
                                                         int titleResId,
                                                         String cameraId,
                                                         int notificationType,
                                                         String analyticsAction) {
        intent.putExtra(EXTRA_SHOW_VIDEO_ON_START, showVideo);
        intent.putExtra(EXTRA_ANALYTICS_ACTION, analyticsAction);
        putCancelInfo(intent, cameraId, notificationType);

        return new NotificationCompat.Action(0,
                getResources().getString(titleResId),
                createStreamTaskPendingIntent(buildStreamIntent(intent)));
    }

    /**
     * A live button sets showVideo to true, so the stream opens live video and drops the activity
     * id.
     */
    private NotificationCompat.Action createLiveButton(Intent intent, String cameraId, int notificationType) {
        return createStreamAction(intent, true,
                R.string.notifications_activity_live_button, cameraId, notificationType,
                "circle.action.notification.camera.activity.live");
    }

    /**
     * An event button sets showVideo to false, so the stream opens the specific activity by id.
     */
    private NotificationCompat.Action createEventButton(Intent intent, String cameraId, int notificationType) {
        return createStreamAction(intent, false,
                R.string.notifications_activity_event_button, cameraId, notificationType,
                "circle.action.notification.camera.activity.event");
    }

    /**
     * Posts with tag = groupKey and id = the type ordinal, so a later post with the same key and
     * type replaces this one. Example: two on/off events from the same accessory leave one
     * notification.
     */
    private void showGroupedNotification(Intent pushIntent,
                                         NotificationType2 notificationType,
                                         String groupKey,
                                         String title, String text,
                                         Bitmap smallBitmap, Bitmap bigBitmap,
                                         Uri soundUri,
                                         String cameraId, String activityId) {

        Logger2.tag(getClass().getSimpleName()).
                info("showGroupedNotification: %s", title);


        int notification_id = UUID.randomUUID().hashCode();
        int type = notificationType.ordinal();
        // The builder starts with this extra key string as its channel id, and setChannelId below
        // replaces it with the general channel.
        String noticicationId = EXTRA_NOTIFICATION_;

        // A big bitmap selects BigPictureStyle with the text as summary; without one, BigTextStyle
        // shows the full text. The content intent is built first, which matters for the live flag
        // (see buildStreamIntent).
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, noticicationId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(bigBitmap != null ? new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigBitmap).setSummaryText(text) : createBigTextStyle(text))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setGroup(groupKey)
                .setChannelId(NotificationChannelType.GENERAL_WITH_SOUND.getId())
                .setContentIntent(createStreamTaskPendingIntent(buildStreamIntent(pushIntent)));



        // The live and event buttons need both a camera and an activity. Notifications without
        // them get the background color instead of buttons.
        if (cameraId != null && activityId != null) {
            builder.addAction(createLiveButton(pushIntent, cameraId, type)).
                    addAction(createEventButton(pushIntent, cameraId, type));
        } else {
            builder.setColor(getResources().getColor(R.color.krypto_background_notification));
        }


        if (smallBitmap != null)
            builder.setLargeIcon(smallBitmap);

        // Replaces any notification already posted with this tag and id pair.
        notificationManager.notify(groupKey, type, builder.build());
    }

    /**
     * Lets the full body text show when the notification is expanded.
     */
    private NotificationCompat.Style createBigTextStyle(String body) {
        return new NotificationCompat.BigTextStyle().bigText(body);
    }

    /**
     * Example: the template "%s is offline" with args ["Cam1"] gives "Cam1 is offline". Null args
     * return the template unformatted.
     */
    private String getFormattedString(int resId, List<String> args) {
        try {
            // args.toArray() is passed as the varargs Object[], so each list element fills one
            // format specifier in order.
            String res = args != null ?
                    String.format(getResources().getString(resId), args.toArray()) :
                    getResources().getString(resId);
            return res;
        } catch (Exception err) {
            Logger2.tag(getClass().getSimpleName()).error(err);
            return getResources().getString(resId);
        }
    }

    /**
     * Cancels the untagged notification whose id came in the extra. Both the OK and Retry paths
     * come through here.
     */
    private void cancelGeofencingFailedNotification(Intent intent) {
        // A missing extra defaults to -1, and any negative value is logged as an exception and
        // leaves every notification in place.
        int notificationType = intent.getIntExtra(EXTRA_ACTION_GEOFENCING_FAILED_OK_NOTIFICATION_TYPE, -1);
        if (notificationType < 0) {
            Logger2.tag(TAG).exception(new IllegalStateException("Intent must contains value from NotificationType as extra int"));
            return;
        }
        notificationManager.cancel(notificationType);
    }

}
