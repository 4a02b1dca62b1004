/*
 * Backs the camera stream screen: it tracks the selected camera, drives live video through a
 * camera control object and recorded clips through a lazily created player, and turns network,
 * service and player callbacks into EventPayload broadcasts that registered listeners, chiefly the
 * attached presenter, receive. Outgoing network calls are kept in a map with one cancelable slot
 * per RequestType, so issuing a new call of a type cancels the older one. Plan settings and media
 * maps come from a bound PlanSettingsService whose listener caches settings per camera and retries
 * failed fetches. The presenter must be attached before onServiceBound, which reads the stream
 * session, and onServiceUnbound undoes that setup and clears the session.
 */
package app.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.inner_services.query_service.StreamQueryService;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.manager.LogiResultNoOp;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.data.network.summary.SummaryManager;
import com.garnelix.circle.domain.model.AccessoryConfigurationProvider;
import com.garnelix.circle.domain.model.accessory.CameraMountProperties;
import com.garnelix.circle.domain.model.activity.ActivityFilterValidator;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.SummaryCharacteristics;
import com.garnelix.circle.domain.model.activity.SummaryCharacteristicsFactory;
import com.garnelix.circle.domain.model.notifications.Zones;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;
import com.garnelix.circle.domain.model.plan.PlanSettingsService;
import com.garnelix.circle.presentation.activity.PermissionHandler;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.TransformingTextureView;
import com.garnelix.circle.video.BitmapSnapshotButtonHandler;
import com.garnelix.circle.video.CameraControl;
import com.garnelix.circle.video.CameraEventHandler;
import com.garnelix.circle.video.CameraManager;
import com.garnelix.circle.video.PushToTalkManager;
import com.garnelix.circle.video.SnapshotButtonHandler;
import com.garnelix.circle.video.VideoDecoder;
import com.garnelix.circle.video.player.KryptoVideoPlayer;

import analytics.Analytics2;

import app.accessory.settings.NotificationFiltersRepository;
import app.accessory.ui.SignOutController;
import app.cache.CacheKey;
import app.cache.PreferenceCache;
import app.cache.SafePreferenceCache;
import app.cache.Store;
import app.camera.removal.ClipDownloader;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateManager;
import app.camera.removal.FirmwareUpdateView;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.devices.NotificationsRepository;
import app.playback.PlaybackStateHolder;
import app.settings2.PowerSettingsPresenter;
import app.ui.CircleToast;
import app.util.CircleTimeZones;
import app.util.FileUtils;
import app.util.FirmwareVersionChecker;

import accessory.config.AccessoryStatusChecker;

import controller.StreamPresenter;

import util.ProgressPair;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Extends SettingsQuery for account, accessory and settings state, and serves as its own
 * AccessoryConfigurationProvider, which is how the snapshot button gets the camera name.
 */
public class StreamModel extends SettingsQuery implements AccessoryConfigurationProvider {

    /**
     * Created in initCameraControl; if its constructor throws, the field keeps its earlier value,
     * which is null on the first run. Only configureCameraControl and resetCameraTimer test for
     * null before use.
     */
    private CameraControl cameraControl;
    /**
     * Created on first use by ensurePlayer and set back to null by stopPlayer, so the pause,
     * resume and seek methods do nothing while no player exists.
     */
    private KryptoVideoPlayer player;

    /**
     * Bound to the looper of the thread that builds the model; onLogoutStateChanged and
     * cancelFirmwareUpdate remove every callback and message queued on it.
     */
    Handler handler = new Handler();

    /**
     * The attached presenter. isCallbackAllowed depends on it, onServiceBound and the summary
     * callbacks read it without a null check, and onServiceUnbound sets it back to null.
     */
    private FirmwareUpdateView streamSession;
    /**
     * Decides whether playback or the camera counts as online, and holds the quiet period started
     * along with a live stream.
     */
    private PlaybackStateHolder playbackState = new PlaybackStateHolder();
    /**
     * Holds at most one request per type. A slot set to null keeps its key, but get returns null,
     * so the pending checks treat it as empty.
     */
    private HashMap<RequestType, CancelableRequest> requests = new HashMap<>();
    private CameraManager cameraManager;
    /**
     * Read from the application at construction and read again in onServiceBound.
     */
    private SummaryManager summaryManager = CircleClientApplication.getInstance().getSummaryManager();
    /**
     * Applies pending configuration edits to accessory models before they are stored or compared.
     */
    private ConfigurationChangeManager configurationStore;
    /**
     * Built in onServiceBound; it holds the summary id and time for clip downloads and is checked
     * for a running download before new work starts.
     */
    private ClipDownloader summaryStorage;
    /**
     * Decides whether a refreshed accessory model should trigger ON_ACCESSORY_LOCATION_CHANGED.
     */
    private AccessoryStatusChecker locationChecker;

    /**
     * Window for a generated summary, set by createSummaryCharacteristics or
     * setSummaryCharacteristics; requestSummary does nothing while it is null.
     */
    private SummaryCharacteristics summaryCharacteristics;

    /**
     * Null until the first onAccessoryInvalidated sets it from the camera model; getTimeZone falls
     * back to the camera's zone while it is null.
     */
    private DateTimeZone accessoryTimeZone;
    /**
     * Holds the inverse of the last connectivity report. While true, configureCameraControl gives
     * the camera control an empty node URL.
     */
    private boolean cameraSleeping = false;
    /**
     * The one observer registered with CameraEventHandler; the reference is kept so
     * reinitCameraControl and onServiceUnbound can remove it.
     */
    private Observer cameraEventObserver;

    /**
     * Filled by the plan listener under the accessory id it reports, read for the selected id by
     * getPlanSettings, and emptied on each onServiceBound.
     */
    private Map<String, AccessoryPlanSettings> planSettingsByAccessory = new HashMap<>();

    /**
     * Filter sets persisted in preferences, keyed by the id passed in; the callers here pass the
     * selected accessory id.
     */
    private Store<ActivityFilters> activityFiltersStore =
            new PreferenceCache<>(ActivityFilters.class, CacheKey.ACTIVITY_FILTER);

    /**
     * Keyed by the selected accessory id, like the filter store.
     */
    private Store<CameraMountProperties> mountPropertiesStore =
            new SafePreferenceCache<>(CameraMountProperties.class, CacheKey.CAMERA_MOUNT_PREVIOUS);
    private NotificationFiltersRepository notificationFiltersRepository = new NotificationFiltersRepository();

    /**
     * Nothing in this class assigns it after construction, so isInitialized reports true.
     */
    private boolean initialized = true;
    /**
     * Push-to-talk needs a microphone.
     */
    private final boolean pushToTalkDisabled =
            !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    /**
     * Built only when the device has a microphone. startRecording calls it without a null check,
     * so callers must only record when push-to-talk is available; stopRecording tolerates null.
     */
    private PushToTalkManager pushToTalkManager;
    private NotificationsRepository notificationsRepository;
    private AccessoryRepository accessoryRepository;
    /**
     * Passed to every play and playSummary call; it turns each player callback into a broadcast so
     * listeners never talk to the player directly.
     */
    private KryptoVideoPlayer.KryptoVideoPlayerListener playerListener =
            new KryptoVideoPlayer.KryptoVideoPlayerListener() {

                private String tag = getClass().getSimpleName();

                @Override
                public void onPlayerEventWatched(EventActivity eventActivity) {
                    broadcast(EventPayload.builder()
                            .type(EventType.ON_PLAYER_EVENT_WATCHED)
                            .put(EventPayload.PayloadKey.EVENT, eventActivity)
                            .build());
                }

                @Override
                public void onPlayerAuthorizationTokenExpired() {
                    // The player refreshes its token before listeners learn of the expiry, so a
                    // listener that retries playback gets a fresh token.
                    player.refreshAuthorizationToken();
                    Logger2.tag(getClass().getSimpleName()).error("player onNotFoundError");
                    broadcast(EventPayload.builder().type(EventType.ON_PLAYER_TOKEN_EXPIRED).build());
                }

                @Override
                public void onPlayerProgressUpdate(double start, double end) {

                    // Start and end are wrapped in one ProgressPair so a single event carries the
                    // whole buffered or played range.
                    broadcast(EventPayload.builder()
                            .type(EventType.ON_PLAYER_UPDATE_PROGRESS)
                            .put(EventPayload.PayloadKey.PLAYER_PROGRESS, new ProgressPair<>(start, end))
                            .build());
                }

                @Override
                public void onPlayerStateChanged(KryptoVideoPlayer.PlayerState newState) {
                    broadcast(EventPayload.builder()
                            .type(EventType.ON_PLAYER_PLAYER_STATE_CHANGED)
                            .put(EventPayload.PayloadKey.EVENT, newState)
                            .build());
                }

                @Override
                public void onPlayerTimeStampUpdate(Date date) {
                    // The date is reduced to epoch milliseconds under the same PTS key and
                    // VIDEO_FRAME_UPDATED type that the live frame listener uses, so one handler
                    // serves live and recorded timestamps.
                    broadcast(EventPayload.builder()
                            .type(EventType.VIDEO_FRAME_UPDATED)
                            .put(EventPayload.PayloadKey.PTS, date.getTime())
                            .build());
                }
            };


    @Override
    public String getAccessoryName() {
        // Returns an empty string rather than null when no camera is selected, as getPlanName
        // does.
        return hasSelectedAccessory() ? getSelectedAccessory().configuration.getDeviceName() : "";
    }

    @Override
    public DateTimeZone getAccessoryTZ() {
        // May be null until the first onAccessoryInvalidated; use getTimeZone when a zone is
        // always needed.
        return accessoryTimeZone;
    }

    public String getPlanName() {
        return hasSelectedAccessory() ? getSelectedAccessory().planName : "";
    }

    /**
     * Treats BadAccessoryId, InvalidAccessoryId or any HTTP 404 as the selected camera having been
     * removed: it stops requests and the player, broadcasts the removal and returns true to mark
     * the error handled. Every other error is passed to the stream session's handler.
     */
    protected class AccessoryErrorCallback implements LogiErrorCallback {

        @Override
        public boolean onError(LogiError error) {
            if (error == LogiError.BadAccessoryId ||
                    error == LogiError.InvalidAccessoryId ||
                    error.getHttpCode() == 404) {
                // Passing true makes onLogoutStateChanged stop and release the player rather than
                // only pause it.
                onLogoutStateChanged(true);
                broadcast(EventPayload.builder()
                        .type(EventType.ON_ACCESSORY_LIST_INVALIDATED_CURRENT_REMOVED)
                        .build());
                return true;
            }
            return streamSession.onError(error);
        }
    }

    /**
     * True between onServiceConnected and either a disconnect or releaseController;
     * isControllerIdle uses it to choose between reattaching a listener and binding again.
     */
    private boolean serviceBound = false;
    /**
     * Null while unbound; every plan query in this class checks it and returns a default instead.
     */
    private PlanSettingsService planSettingsService = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.tag(StreamModel.this.getClass().getSimpleName()).info("onServiceConnected");
            // The service is pointed at the selected camera and given a new listener, whose retry
            // budget starts full.
            serviceBound = true;
            PlanSettingsService.PlanSettingsBinder binder = (PlanSettingsService.PlanSettingsBinder) service;
            planSettingsService = binder.getService();
            planSettingsService.setAccessoryId(getSelectedAccessoryId());
            planSettingsService.setListener(createPlanSettingsListener());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.tag(StreamModel.this.getClass().getSimpleName()).info("onServiceConnected");
            // Clearing the reference makes plan queries fall back to defaults until the service
            // connects again.
            planSettingsService = null;
            serviceBound = false;
        }
    };

    /**
     * Field initializers such as pushToTalkDisabled run after super(...) returns, so their
     * getContext() calls come after the superclass constructor has received the context.
     */
    public StreamModel(Context context,
                       ConfigurationChangeManager configurationStore,
                       SignOutController signOutController,
                       AccessoryStatusChecker accessoryStatusChecker,
                       NotificationsRepository notificationsRepository,
                       AccessoryRepository accessoryRepository,
                       DeviceCleanupManager deviceCleanupManager) {
        super(context, signOutController,
                accessoryRepository, deviceCleanupManager);
        this.configurationStore = configurationStore;
        this.locationChecker = accessoryStatusChecker;
        this.notificationsRepository = notificationsRepository;
        this.accessoryRepository = accessoryRepository;
    }

    @Override
    public void onSettingsLoaded() {
    }

    @Override
    protected boolean isCallbackAllowed() {
        // Reports true only while a stream session is attached, that is, from setStreamSession
        // with a presenter until onServiceUnbound clears it.
        return streamSession != null;
    }


    /**
     * Cancels whatever is already in the slot before storing the new request. Passing null
     * therefore means cancel and clear; for example, setRequest(SummaryRequest, null) cancels a
     * pending summary and makes requestSummary accept a new one.
     */
    private void setRequest(final RequestType type, final CancelableRequest request) {
        if (requests.get(type) != null) {
            requests.get(type).cancel();
        }
        requests.put(type, request);
    }

    /**
     * Only when the superclass reports idle does it resume auto logout and make sure the plan
     * service is listening: a bound service gets a new listener with a full retry budget,
     * otherwise a bind is started and onServiceConnected finishes the setup later.
     */
    @Override
    public boolean isControllerIdle() {
        if (!super.isControllerIdle()) {
            return false;
        }
        resumeAutoLogout();
        if (serviceBound) {
            planSettingsService.setListener(createPlanSettingsListener());
        } else {
            getContext().bindService(new Intent(getContext(), PlanSettingsService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }


    /**
     * Each call returns a separate listener with its own retry counter, so installing a new
     * listener also resets the retries.
     */
    private PlanSettingsService.PlanSettingsUpdateListener createPlanSettingsListener() {
        return new PlanSettingsService.PlanSettingsUpdateListener() {
            final int maxAttempts = 5;
            int attemptsLeft = maxAttempts;

            @Override
            public void onFail() {
                // The counter is decremented before the check, so five failures in a row each
                // trigger a retry (the counter goes 4, 3, 2, 1, 0) and the sixth takes it to -1,
                // broadcasts GET_ACCESSORY_PLAN_FAIL and refills the budget. Nothing here refills
                // it on success.
                attemptsLeft--;
                Logger2.tag(getClass().getSimpleName()).error("Settings and mediamap retrieving fail, atempts left: %s", attemptsLeft);
                if (attemptsLeft < 0) {
                    attemptsLeft = maxAttempts;
                    // The event type travels as a TYPE payload entry in this broadcast, not
                    // through type(...).
                    broadcast(EventPayload.builder()
                            .put(EventPayload.PayloadKey.TYPE, EventType.GET_ACCESSORY_PLAN_FAIL)
                            .build());
                } else {
                    // Retries by asking the service to refresh the selected camera, but only while
                    // the service is bound and a camera is selected.
                    if (planSettingsService != null && getSelectedAccessory() != null) {
                        planSettingsService.onAccessoryUpdated(getSelectedAccessory());
                    }
                }
            }

            @Override
            public void onExpiredTimeUpdated() {
                // DAYS_COUNT comes from getPlanRollingFileView, which gives 1 while no settings
                // are known.
                broadcast(EventPayload.builder()
                        .type(EventType.ON_EXPIRATION_TIME_UPDATED)
                        .put(EventPayload.PayloadKey.ACCESSORY_ID, getSelectedAccessoryId())
                        .put(EventPayload.PayloadKey.DATE_TIME_ZONE, accessoryTimeZone)
                        .put(EventPayload.PayloadKey.DAYS_COUNT, getPlanRollingFileView())
                        .build());
            }

            @Override
            public void onMediaMapRetrieved(String accessoryId, AccessoryMediaMap mediaMap) {
                // A media map for a camera that is no longer selected is only logged and is still
                // broadcast, together with the selected camera's cached plan settings.
                if (!accessoryId.equals(getSelectedAccessoryId())) {
                    Logger2.tag(getClass().getSimpleName()).info("MediaMap info is not actual");
                }
                broadcast(EventPayload.builder()
                        .put(EventPayload.PayloadKey.TYPE, EventType.GET_MEDIA_MAP_SUCCESS)
                        .put(EventPayload.PayloadKey.MEDIA_MAP, mediaMap)
                        .put(EventPayload.PayloadKey.ACCESSORY_PLAN, getPlanSettings())
                        .build());
            }

            @Override
            public void onSettingsRetrieved(String accessoryId, AccessoryPlanSettings settings) {
                // A toast appears only when a plan was already cached for the selected camera and
                // the new plan id differs. The first retrieval, where oldSettings is null, shows
                // none. A running clip download is cancelled first so it does not continue under
                // the old plan.
                AccessoryPlanSettings oldSettings = getPlanSettings();
                if (oldSettings != null && !oldSettings.getPlanId().equals(settings.getPlanId())) {
                    if (summaryStorage != null && summaryStorage.isDownloading()) {
                        summaryStorage.cancelDownload();
                    }
                    Logger2.tag(getClass().getSimpleName()).info("onSettingsRetrieved ");
                    CircleToast.showResourceToast(getContext(), R.string.plan_changed_toast_message, Toast.LENGTH_SHORT);
                }
                // Cached under the id the service reported, which can differ from the selected
                // camera.
                planSettingsByAccessory.put(accessoryId, settings);
                Accessory accessory = getSelectedAccessory();
                // Broadcast only while a camera is selected; the expiration date comes from that
                // selected accessory.
                if (accessory != null) {
                    DateTime expirationDate = accessory.subscriptionExpiration;
                    broadcast(EventPayload.builder()
                            .type(EventType.GET_ACCESSORY_PLAN_SUCCESS)
                            .put(EventPayload.PayloadKey.ACCESSORY_ID, accessoryId)
                            .put(EventPayload.PayloadKey.ACCESSORY_PLAN, settings)
                            .put(EventPayload.PayloadKey.EXPIRATION_DATE, expirationDate)
                            .build());
                }
            }
        };
    }

    public boolean isPlaybackAvailable() {
        return playbackState.isAvailable(getSelectedAccessory(), cameraControl);
    }

    /**
     * Requires the stream session to be attached, because the downloader is built from its prompt
     * view. The plan cache is reset, the camera control is created, and only then is the camera
     * event observer registered.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();
        accountManager = CircleClientApplication.getInstance().getAccountManager();
        summaryManager = CircleClientApplication.getInstance().getSummaryManager();
        planSettingsByAccessory = new HashMap<>();
        summaryStorage = new ClipDownloader(getContext(), streamSession.getPromptView(),
                getCallback());
        initCameraControl();
        cameraEventObserver = this::onAccessoryEvent;
        CameraEventHandler.getHandler().addObserver(cameraEventObserver);
    }


    /**
     * Used as the error half of the account-info request: every error is marked handled and
     * nothing else happens.
     */
    private static boolean acceptAnyError(final LogiError error) {
        return true;
    }

    /**
     * The fetched account is not read; the verified flag stored in preferences for the current
     * user decides whether ON_USER_NOT_VERIFIED is sent.
     */
    private void checkUserVerification(final Account account) {
        if (!preferences.isAccountVerified(accountManager.getCurrentUser().getAccountId())) {
            broadcast(EventPayload.builder()
                    .put(EventPayload.PayloadKey.TYPE, EventType.ON_USER_NOT_VERIFIED)
                    .build());
        }
    }

    /**
     * The observer registered by onServiceBound; it forwards each camera event as
     * ON_ACCESSORY_EVENT_RECEIVED.
     */
    private void onAccessoryEvent(final Observable obj, final Object arg) {
        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_EVENT_RECEIVED)
                .put(EventPayload.PayloadKey.EVENT, arg)
                .build());
    }

    /**
     * The observer that reinitCameraControl registers in place of the one from onServiceBound; it
     * broadcasts the same event type and payload.
     */
    private void onAccessoryEventForwarded(final Observable obj, final Object arg) {
        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_EVENT_RECEIVED)
                .put(EventPayload.PayloadKey.EVENT, arg)
                .build());
    }

    /**
     * setRequest calls put on keys that are already in the map, which only replaces values, so
     * iterating the entry set is not disturbed.
     */
    private void cancelAllRequests() {
        for (final Map.Entry<RequestType, CancelableRequest> requestEntry : requests.entrySet()) {
            setRequest(requestEntry.getKey(), null);
        }
    }


    /**
     * The cancellation event is broadcast only when a summary request was actually pending.
     */
    private void cancelSummaryRequest() {
        if (requests.get(RequestType.SummaryRequest) != null) {
            setRequest(RequestType.SummaryRequest, null);
            broadcast(EventPayload.builder().type(EventType.ON_SUMMARY_PREPARING_CANCELED).build());
        }
    }

    /**
     * The context must be the StreamActivity that holds the videoView, because the view is looked
     * up by casting the context.
     */
    private void initCameraControl() {
        try {
            TransformingTextureView videoView =
                    ((StreamActivity) getContext()).findViewById(R.id.videoView);
            videoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            cameraControl = new CameraControl(new VideoDecoder.VideoFrameListener() {

                // Starts at 0, so the first frame is reported once its pts reaches 1000.
                private long lastUpdate;

                @Override
                public void onFrameUpdated(long pts) {

                    // Throttles frame broadcasts: with lastUpdate at 5000, a pts of 5600 is
                    // dropped and 6000 is reported and becomes the new baseline.
                    if (pts - lastUpdate < 1000) {
                        return;
                    }
                    lastUpdate = pts;
                    broadcast(EventPayload.builder()
                            .type(EventType.VIDEO_FRAME_UPDATED)
                            .put(EventPayload.PayloadKey.PTS, pts)
                            .build());
                }
            }, streamSession.getUpdateState(), videoView);
        } catch (CameraControl.KryptoNativeException e) {
            // A native failure is logged and turned into APP_FAILURE instead of being rethrown.
            Logger2.tag(getClass().getSimpleName()).exception(e);
            broadcast(EventPayload.builder()
                    .type(EventType.APP_FAILURE)
                    .build());
        }
        // Wraps whatever cameraControl holds at this point, including an older instance if
        // construction just failed.
        if (!pushToTalkDisabled) {
            pushToTalkManager = new PushToTalkManager(cameraControl);
        }
    }

    /**
     * Rebuilds the camera control, then replaces the registered observer so each camera event is
     * still broadcast only once.
     */
    public void reinitCameraControl() {
        initCameraControl();
        if (cameraEventObserver != null) {
            CameraEventHandler.getHandler().deleteObserver(cameraEventObserver);
        }
        cameraEventObserver = this::onAccessoryEventForwarded;
        CameraEventHandler.getHandler().addObserver(cameraEventObserver);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public String getCameraId() {
        return getSelectedAccessoryId();
    }

    public boolean hasAccessory() {
        return hasSelectedAccessory();
    }

    /**
     * The selected camera with its pending configuration changes applied.
     */
    public Accessory getAccessory() {
        return getAccessory(configurationStore);
    }

    /**
     * Player and camera events reach the listener through the model's broadcasts.
     */
    public void registerPlayerListener(ResultListener listener) {
        addListener(listener);
    }

    public void unregisterPlayerListener(ResultListener listener) {
        removeFromListeners(listener);
    }

    public void setDialogCallback(FirmwareUpdateView.UpdatePermissions callback) {
        setCallback(callback);
    }

    /**
     * The presenter becomes the stream session and receives every broadcast.
     */
    public void attachPresenter(StreamPresenter presenter) {
        // The session is set before the presenter joins the listeners, so isCallbackAllowed is
        // already true when the first broadcast reaches it.
        setStreamSession(presenter);
        addListener(presenter);
    }


    public String getFirmwareVersion() {
        // Assumes a camera is selected, since the selected accessory is dereferenced directly.
        return getSelectedAccessory().configuration.getFirmwareVersion();
    }

    public void setAudioEnabled(boolean enabled) {
        getFirmwareUpdater().setAudioEnabled(enabled);
    }

    /**
     * Listeners receive the offline status before the live stream is stopped.
     */
    public void stopStream() {
        notifyOfflineStatus();
        cameraControl.stopLiveStream();
    }

    /**
     * Does nothing during a firmware update. If the camera's streaming mode is on, it broadcasts
     * START_LIVE with the trigger flag and starts the quiet period; otherwise it only reports
     * offline status.
     */
    private void startStream(boolean isUserTriggered) {

        if (streamSession.isUpdating()) {
            return;
        }

        if (!getSelectedAccessory().isStreamingModeOff()) {
            broadcast(EventPayload.builder()
                    .put(EventPayload.PayloadKey.USER_TRIGGERED_START_VIDEO, isUserTriggered)
                    .type(EventType.START_LIVE).build());
            playbackState.startQuietPeriod();
        } else {
            notifyOfflineStatus();
        }
    }

    /**
     * Carries the summary start time and a flag for the downloader. startSummary fills
     * audioEnabled from its clearPreviousSummary argument, and that value goes to
     * setCustomSummary.
     */
    private class SummaryResultCallback implements LogiResultCallback<String> {

        DateTime startTime;
        private boolean audioEnabled;

        private SummaryResultCallback(DateTime dt, boolean audioEnabled) {
            this.startTime = dt;
            this.audioEnabled = audioEnabled;
        }

        @Override
        public void onSuccess(String summaryId) {
            // The slot is cleared before anything else, so a new summary can be requested even
            // when the result is then dropped.
            setRequest(RequestType.SummaryRequest, null);
            // A result that arrives when the view is not full screen is dropped without an event.
            if (!streamSession.isFullScreen()) {
                return;
            }

            // An empty or null id means the server made no summary, which is reported as not
            // available.
            if (TextUtils.isEmpty(summaryId)) {
                broadcast(EventPayload.builder().type(EventType.ON_SUMMARY_PREPARING_NOT_AVAILABLE).build());
                return;
            }

            // The downloader is configured before ON_SUMMARY_PREPARED is sent, so a listener can
            // start a download as soon as it hears the event.
            summaryStorage.setCustomSummary(audioEnabled);
            summaryStorage.setSummaryId(summaryId);
            summaryStorage.setSummaryTime(startTime,accessoryTimeZone);

            broadcast(EventPayload.builder()
                    .type(EventType.ON_SUMMARY_PREPARED)
                    .put(EventPayload.PayloadKey.DATE_TIME_ZONE, accessoryTimeZone)
                    .put(EventPayload.PayloadKey.SUMMARY_ID, summaryId)
                    .build());
        }

        @Override
        public boolean onError(LogiError error) {
            // Always returns true, marking every error handled; the failure event is only sent in
            // full-screen mode.
            setRequest(RequestType.SummaryRequest, null);
            if (!streamSession.isFullScreen()) {
                return true;
            }
            broadcast(EventPayload.builder().type(EventType.ON_SUMMARY_PREPARING_FAILED).build());
            return true;
        }
    }

    /**
     * Builds a configuration from an empty Configuration with only the battery, Wi-Fi and
     * debug-message flags set, and sends it to the selected camera. The reply is ignored, and the
     * stored request is cancelled if onResume runs again first.
     */
    private void subscribeWiFiBattery() {
        MutableConfiguration conf = new Configuration().mutate();
        conf.setBatteryLevelEventsOn(true);
        conf.setWifiLevelEventsOn(true);
        conf.setDebugMsgToNode(true);
        setRequest(RequestType.SubscribeWiFiBattery,
                accessoryManager.putConfiguration(getSelectedAccessoryId(),
                        conf.getReadable(), new LogiResultNoOp()));
    }

    /**
     * Every provider is wrapped in a WeakReference, so the button handler does not keep the
     * player, camera control, activity or view mode alive.
     */
    private void setupSnapshotButton(View container,
                                     PermissionHandler permissionHandler,
                                     SnapshotButtonHandler.BitmapProvider bitmapProvider,
                                     SnapshotButtonHandler.VideoDateTimeProvider dateTimeProvider) {
        BitmapSnapshotButtonHandler buttonHandler = new BitmapSnapshotButtonHandler(getContext(), container);
        buttonHandler.setBitmapProvider(new WeakReference<>(bitmapProvider));
        buttonHandler.setDialogResolver(new WeakReference<>(getCallback()));
        buttonHandler.setCameraNameProvider(new WeakReference<>(this));
        buttonHandler.setPermissionProvidingActivity(new WeakReference<>(permissionHandler));
        buttonHandler.setVideoDateTimeProvider(new WeakReference<>(dateTimeProvider));
        buttonHandler.setViewMode(new WeakReference<>(streamSession.getViewMode()));
        buttonHandler.execute();
    }

    /**
     * IS_STREAM_OFF carries the value returned by isPlaybackAvailable, and ACCESSORY may be null
     * when no camera is selected.
     */
    private void notifyOfflineStatus() {
        broadcast(EventPayload.builder().type(EventType.UPDATE_OFFLINE_STATUS)
                .put(EventPayload.PayloadKey.IS_OFFLINE, !isOnline())
                .put(EventPayload.PayloadKey.IS_STREAM_OFF, isPlaybackAvailable())
                .put(EventPayload.PayloadKey.IS_ACCESSORY_EXISTS, hasSelectedAccessory())
                .put(EventPayload.PayloadKey.ACCESSORY, getSelectedAccessory())
                .build());
    }

    /**
     * Returns false while unbound or while the service has no settings for the selected camera.
     */
    public boolean isMotionZonesEnabled() {
        return planSettingsService != null
                && planSettingsService.getSettings(getSelectedAccessoryId()) != null
                && planSettingsService.getSettings(getSelectedAccessoryId()).staticSettings.isMotionZones();
    }

    public void onAccessoryChanged(final String accessoryId) {
        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_CHANGED)
                .put(EventPayload.PayloadKey.ACCESSORY_ID, accessoryId)
                .build());
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Takes effect only at the next configureCameraControl, which then uses an empty node URL
        // while the camera is disconnected.
        cameraSleeping = !connected;
    }

    public void onAccessoryInvalidated(Accessory accessoryModel,
                                       boolean isUpdate) {
        Logger2.tag(getClass().getSimpleName()).info("onAccessoryInvalidated %s", isUpdate);
        // With no camera selected and no forced update, the model is treated as removed and
        // nothing else is done.
        if (!hasSelectedAccessory() && !isUpdate) {
            broadcast(EventPayload.builder()
                    .type(EventType.ON_ACCESSORY_LIST_INVALIDATED_CURRENT_REMOVED).build());
            return;
        }
        // Pending configuration edits are applied to the incoming model first, so the comparison
        // below sees the configuration the user expects.
        storeConfiguration(accessoryModel);

        // Each flag records whether that property differs between the stored selected camera and
        // the incoming model.
        boolean isStreamModeUpdated = false;
        boolean isConnectUpdated = false;
        boolean isPirWakeUpUpdated = false;

        // a failed comparison leaves this and the following flags unset
        try {
            isStreamModeUpdated
                    = getSelectedAccessory().isStreamingModeOff()
                    != accessoryModel.isStreamingModeOff();
            isConnectUpdated = getSelectedAccessory().isConnected() !=
                    accessoryModel.isConnected();
            isPirWakeUpUpdated = getSelectedAccessory().isPirWakeUp() !=
                    accessoryModel.isPirWakeUp();
        } catch (Error | Exception e) {
            Logger2.tag(getClass().getSimpleName()).warn(e);
        }

        // Replaces the stored copy, so getSelectedAccessory returns the new model from here on.
        addAccessory(accessoryModel);

        Logger2.tag(getClass().getSimpleName()).info(
                "onAccessoryInvalidated, connected: %s, mode: %s, md: %s, subscription: %s, id: %s, model: %s, fw: %s",
                accessoryModel.isConnected(),
                accessoryModel.configuration.getStreamingMode(),
                accessoryModel.configuration.getPrivacyMode(),
                accessoryModel.planId,
                accessoryModel.accessoryId,
                accessoryModel.isComet(),
                accessoryModel.configuration.getFirmwareVersion());

        // The camera counts as ready only when it is connected and its stream is not off.
        final boolean isAccessoryReadyToConnect = accessoryModel.isConnected() &&
                !accessoryModel.isStreamOff();

        if (locationChecker.shouldUpdate(accessoryModel)) {
            broadcast(EventPayload.builder().type(
                    EventType.ON_ACCESSORY_LOCATION_CHANGED).build());
        }

        // The time zone derived from the model becomes the model's zone and is passed to the
        // camera control, which must already exist here.
        final String tzId = CircleTimeZones.getTimeZoneId(accessoryModel);

        accessoryTimeZone = DateTimeZone.forID(tzId);
        cameraControl.setCameraTimeZone(accessoryTimeZone);

        // A PIR wake-up change on a ready camera only raises ON_PIR_WAKE_UP_CHANGED; the plan
        // refresh, reconfiguration and list broadcast below are skipped.
        if (isPirWakeUpUpdated && isAccessoryReadyToConnect) {
            broadcast(EventPayload.builder().type(EventType.ON_PIR_WAKE_UP_CHANGED).build());
            return;
        }

        if (planSettingsService != null) {
            planSettingsService.onAccessoryUpdated(accessoryModel, tzId);
        }

        // A forced update always counts as a connection change; otherwise it counts only when the
        // connection flipped and the camera is ready. For example, disconnected to connected with
        // the stream on gives true, while connected to disconnected gives false.
        isConnectUpdated = isUpdate || (isConnectUpdated && isAccessoryReadyToConnect);

        // A disconnected camera loses its node id, so configureCameraControl below gives the
        // camera control an empty URL.
        if (!accessoryModel.isConnected()) {
            getSelectedAccessory().nodeId = "";
        }

        configureCameraControl(getSelectedAccessory());

        // The firmware updater gets the current context and callback before it inspects the
        // refreshed camera.
        getFirmwareUpdater().setContext(getContext());
        getFirmwareUpdater().setCallback(getCallback());
        getFirmwareUpdater().onAccessoryUpdated(getSelectedAccessory());

        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_LIST_INVALIDATED)
                .put(EventPayload.PayloadKey.ACCESSORY, getSelectedAccessory())
                .put(EventPayload.PayloadKey.ACCESSORIES, getAccessories())
                .put(EventPayload.PayloadKey.TIMEZONE_ID, accessoryTimeZone.getID())
                .build());


        // Connecting takes priority: once it starts, the stream-mode, offline and battery
        // broadcasts below are skipped.
        if (isConnectUpdated && streamSession.isFirmwareSupported() && !streamSession.isUpdating()) {
            startCameraConnect();
            return;
        }
        // Only a change in streaming mode restarts the stream, and that restart is not marked as
        // user-triggered.
        if (isStreamModeUpdated) {
            startStream(false);
        }

        notifyOfflineStatus();

        broadcast(EventPayload.builder()
                .type(EventType.ON_BATTERY_LEVEL_CHANGED)
                .put(EventPayload.PayloadKey.IS_BATTERY_CHARGING,
                        getSelectedAccessory().configuration.getBatteryCharging())
                .put(EventPayload.PayloadKey.BATTERY_LEVEL,
                        getSelectedAccessory().configuration.getBatteryLevel())
                .build());
    }

    /**
     * A null list skips the merge but still runs the dialog, empty-list and selection checks
     * below.
     */
    public void onAccessoryListInvalidated(final List<Accessory> accessories, final StreamPresenter.UpdateType type) {
        if (accessories != null) {
            boolean isUpdate = false;
            Set<String> serials = new HashSet<>();
            // A change in count marks the update, for example three stored cameras and two
            // received.
            if (getAccessories().size() != accessories.size()) {
                isUpdate = true;
            }
            for (final Accessory accessory : accessories) {
                addAccessory(accessory);
                serials.add(accessory.accessoryId);
            }

            // When retainAccessoryIds returns true or the counts differed, preferences for cameras
            // missing from the list are cleared.
            if (retainAccessoryIds(serials) || isUpdate) {
                preferences.clearConfigurationForAbsentCameras(getAccessoryIds(), getContext());
            }

            // If the selected camera is gone from the list, the selection is cleared; otherwise
            // its pending configuration edits are applied again.
            if (!hasSelectedAccessory()) {
                Logger2.tag(getClass().getSimpleName()).error("onAccessoryListInvalidated: accessory is not exists ");
                setSelectedAccessoryId(null);
            } else {
                storeConfiguration(getSelectedAccessory());
            }
        }

        // For a delete update, a remove dialog shown by the controller ends processing here,
        // before any broadcasts.
        if (type == StreamPresenter.UpdateType.DeleteUpdate &&
                controller != null &&
                controller.showRemoveDialog(getAccessories())) {
            return;
        }


        if (!hasAccessories()) {
            broadcast(EventPayload.builder()
                    .type(EventType.ON_NO_ACCESSORIES_FOUND)
                    .build());
            return;
        }

        broadcast(EventPayload.builder().type(EventType.ON_ACCESSORY_LIST_AVAILABLE)
                .put(EventPayload.PayloadKey.ACCESSORIES_COUNT, getAccessoryCount())
                .build());

        if (hasSelectedAccessory()) {
            // Asks to reconnect only when the camera control is offline and the refresh is not a
            // periodic poll, so routine polling never starts a reconnect.
            if (!cameraControl.isOnline() && type != StreamPresenter.UpdateType.PeriodicUpdate) {
                broadcast(EventPayload.builder().type(EventType.CONNECT_SELECTED_ACCESSORY).build());
            }
        } else {
            broadcast(EventPayload.builder().type(EventType.ON_ACCESSORY_INVALID).build());
        }
    }

    /**
     * Copies the bundled root certificate to a file and starts the native camera manager with that
     * path and the app's version name; any Exception or Error is logged and turned into false.
     */
    public boolean initNative(final Context context) {
        try {
            Context applicationContext = context;
            final String clientVersion = applicationContext.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String certificateFilePath = FileUtils.copyRawResourceToFile(context, R.raw.rootcert, "rootcert.pem");
            cameraManager = new CameraManager(certificateFilePath, clientVersion);
            cameraManager.startNative();
            return true;
        } catch (final Exception | Error e) {
            Logger2.tag(getClass().getSimpleName()).exception(e);
            return false;
        }
    }

    /**
     * Drops a notification whose log string matches the last one handled. The string is saved only
     * after the SELECT_ACCESSORY broadcast, so a delivery of "A" followed by "A" selects once, and
     * "A", "B", "A" selects three times.
     */
    public void onPushNotification(String accessoryId, String logString) {

        if (!TextUtils.isEmpty(preferences.getLastPushNotificationProcessed())
                && preferences.getLastPushNotificationProcessed().equals(logString)) {
            return;
        }

        broadcast(EventPayload.builder()
                .type(EventType.SELECT_ACCESSORY)
                .put(EventPayload.PayloadKey.ACCESSORY_ID, accessoryId)
                .build());
        preferences.setLastPushNotificationProcessed(logString);
    }

    /**
     * Cancels the summary first, so its cancellation event goes out, then status polling, queued
     * handler work and accessory requests. It then announces that polling stopped, stops or pauses
     * the player depending on logout, and stops the live stream.
     */
    @Override
    public void onLogoutStateChanged(boolean isLoggedOut) {
        cancelSummaryRequest();
        setRequest(RequestType.PollSummaryStatus, null);
        handler.removeCallbacksAndMessages(null);
        setRequest(RequestType.GetAccessory, null);
        setRequest(RequestType.UpdateAccessoryList, null);

        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_POLLING_STOP)
                .build());

        if (isLoggedOut) {
            stopPlayer();
        } else {
            pausePlayer();
        }
        cameraControl.stopLiveStream();
    }

    @Override
    public void onLoggedOut() {
        // Only stops polling and the single-accessory request; the player and live stream are left
        // as they are.
        broadcast(EventPayload.builder()
                .type(EventType.ON_ACCESSORY_POLLING_STOP)
                .build());
        setRequest(RequestType.GetAccessory, null);
    }

    /**
     * Fetches the selected camera; removal errors go through AccessoryErrorCallback, and success
     * broadcasts the new model with the start flag under IS_CONNECT_CAMERA.
     */
    public void invalidateAccessory2(boolean start) {
        setRequest(RequestType.GetAccessory, accessoryManager.getAccessoryById(getSelectedAccessoryId(),
                wrapCallbackWithErrors(new AccessoryErrorCallback(),
                        new SuccessCallback<Accessory>() {
                            @Override
                            public void onSuccess(final Accessory accessoryModel) {
                                if (locationChecker.shouldUpdate(accessoryModel)) {
                                    broadcast(EventPayload.builder().type(
                                            EventType.ON_ACCESSORY_LOCATION_CHANGED).build());
                                }
                                // Stays empty when the model or its configuration is missing, so
                                // the log line still prints.
                                String version = "";
                                if (accessoryModel != null
                                        && accessoryModel.configuration != null)
                                    version = accessoryModel.configuration.getFirmwareVersion();
                                Logger2.tag(getClass().getSimpleName()).debug("StreamModel invalidateAccessory() fw ver: " + version);
                                broadcast(EventPayload.builder()
                                        .type(EventType.ON_ACCESSORY_INVALIDATED)
                                        .put(EventPayload.PayloadKey.IS_CONNECT_CAMERA, start)
                                        .put(EventPayload.PayloadKey.ACCESSORY, accessoryModel)
                                        .build());
                            }
                        })));
    }

    public void cancelAccessoryRequest() {
        // Cancels the request but leaves it in the map, so isAccessoryRequestPending keeps
        // reporting true until setRequest replaces that slot.
        CancelableRequest.cancel(requests.get(RequestType.GetAccessory));
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Releasing and dropping the player makes the next ensurePlayer build a new one.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Prefers the zone set by onAccessoryInvalidated and otherwise derives one from the selected
     * camera.
     */
    public DateTimeZone getTimeZone() {
        return accessoryTimeZone == null
                ? DateTimeZone.forTimeZone(CircleTimeZones.getTimeZone(getSelectedAccessory()))
                : accessoryTimeZone;
    }

    /**
     * Stored filters are checked against the current plan; if they fail, defaults are stored for
     * the selected camera and read back from the store.
     */
    public ActivityFilters getActivityFilters() {
        ActivityFilters filters = activityFiltersStore.get(getSelectedAccessoryId());
        if (!isFilterValid(filters)) {
            resetActivityFilters();
            filters = loadActivityFilters();
        }
        return filters;
    }

    public boolean isFilterValid(ActivityFilters filters) {
        // Settings may be null before the plan listener reports, and the validator gets that null.
        final AccessoryPlanSettings settings = getPlanSettings();
        return new ActivityFilterValidator().validate(filters, settings);
    }

    public void resetActivityFilters() {
        ActivityFilters filters = new ActivityFilters();
        storeActivityFilters(getSelectedAccessoryId(), filters);
    }

    /**
     * Returns the service's default media map while unbound.
     */
    public AccessoryMediaMap getMediaMap() {

        return planSettingsService != null
                ? planSettingsService.getMediaMap(getSelectedAccessoryId())
                : PlanSettingsService.getDefaultMediaMap();
    }

    /**
     * The map goes to the bound service, which is not given the id, and is also persisted in
     * preferences under accessoryId.
     */
    public void setMediaMap(String accessoryId, AccessoryMediaMap mediaMap) {
        if (planSettingsService != null) {
            planSettingsService.setMediaMap(mediaMap);
        }
        new PreferenceCache<>(AccessoryMediaMap.class, CacheKey.ACCESSORY_MEDIA_MAP).put(accessoryId, mediaMap);
    }

    /**
     * Same split as setMediaMap: the service gets only the settings, and the preference cache
     * stores them under the given id.
     */
    public void setPlanSettings(String accessoryId, AccessoryPlanSettings planSettings) {
        if (planSettingsService != null) {
            planSettingsService.setPlanSettings(planSettings);
        }
        new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS).put(accessoryId, planSettings);
    }

    /**
     * Null until onSettingsRetrieved has cached settings for the selected camera.
     */
    public AccessoryPlanSettings getPlanSettings() {
        return planSettingsByAccessory.get(getSelectedAccessoryId());
    }

    @Override
    public boolean isPlanPaid() {
        return planSettingsService != null && planSettingsService.isPlanPaid(getSelectedAccessoryId());
    }

    @Override
    public int getPlanRollingFileView() {
        // Falls back to 1 while unbound or before settings exist for the selected camera.
        return planSettingsService != null && planSettingsService.getSettings(getSelectedAccessoryId()) != null
                ? planSettingsService.getSettings(getSelectedAccessoryId()).staticSettings.getRollingFileView()
                : 1;
    }

    @Override
    public boolean isPlanCustomMibeVelEnabled() {
        return planSettingsService != null
                && planSettingsService.getSettings(getSelectedAccessoryId()) != null
                && planSettingsService.isCustomMibeVelEnabled(getSelectedAccessoryId());
    }

    @Override
    public boolean isPlanTrial() {
        return planSettingsService != null
                && planSettingsService.isPlanTrial(getSelectedAccessoryId());
    }

    @Override
    public boolean isSmartAlertsAvailable() {
        return planSettingsService != null
                && planSettingsService.isSmartAlertsAvailable(getSelectedAccessoryId());
    }

    /**
     * Ignored when no window is set or a summary request is pending. Otherwise the window is
     * converted to UTC and sent with no intro and the second flag false.
     */
    public void requestSummary() {
        if (summaryCharacteristics == null) {
            Logger2.tag(getClass().getSimpleName()).error("Summary characteristics is null");
            return;
        }

        if (requests.get(RequestType.SummaryRequest) != null) {
            Logger2.tag(getClass().getSimpleName()).info("Ignoring repeated summary request");
            return;
        }

        Analytics2.onMibeVelGenerating(getPlanName(), summaryCharacteristics.start);

        long duration = summaryCharacteristics.duration;
        DateTime start = summaryCharacteristics.start.toDateTime(DateTimeZone.UTC);
        DateTime end = summaryCharacteristics.end.toDateTime(DateTimeZone.UTC);

        startSummary(start, end, duration, false, false);
    }

    /**
     * Stores under whatever key is passed; the callers in this class pass the selected accessory
     * id.
     */
    public void storeActivityFilters(String accountId, ActivityFilters filters) {
        activityFiltersStore.put(accountId, filters);
    }

    public ActivityFilters loadActivityFilters() {
        return activityFiltersStore.get(getSelectedAccessoryId());
    }

    public void saveActivity(final EventActivity eventActivity) {
        summaryStorage.setEvent(eventActivity);
    }

    /**
     * ensurePlayer reuses an existing player, so the view argument only matters when no player
     * exists yet.
     */
    public void playRecording(final String id, final EventActivity eventActivity, final TextureView view) {

        ensurePlayer(view);

        player.play(id, eventActivity, playerListener, getPlanName());
    }

    public void playSummary(final String id, DateTimeZone timeZone, final TextureView view) {
        ensurePlayer(view);
        player.playSummary(id, timeZone, playerListener);
    }

    /**
     * Ignored while a download runs; otherwise it downloads the event clip for the selected
     * camera, named after that camera.
     */
    public void updateSnapshotName() {
        if (summaryStorage.isDownloading()) {
            return;
        }
        summaryStorage.downloadEventClip(getSelectedAccessoryId(), getSelectedAccessory().name);
    }

    /**
     * Ignored while a download runs; otherwise it downloads the summary clip using the selected
     * camera's name.
     */
    public void updateSnapshotNameFromAccessory() {
        if (summaryStorage.isDownloading()) {
            return;
        }
        summaryStorage.downloadSummaryClip(getSelectedAccessory().name);
    }

    /**
     * The camera control is reconfigured before listeners are told that connecting has started.
     */
    public void startCameraConnect() {
        configureCameraControl(getSelectedAccessory());
        broadcast(EventPayload.builder()
                .put(EventPayload.PayloadKey.TYPE, EventType.ON_CAMERA_CONNECT_START)
                .build());
    }

    /**
     * Does nothing when the camera control or the accessory is missing. Otherwise it refreshes the
     * auth token and copies the id, node URL (empty while sleeping), PIR-dependent live timeout
     * and audio sample rate into the control.
     */
    public void configureCameraControl(Accessory accessory) {
        if (cameraControl == null) {
            Logger2.tag(getClass().getSimpleName())
                    .error("#invalidateCameraControllerConfiguration was called but mCameraControl is null!");
            return;
        }
        if (accessory == null) {
            return;
        }
        Logger2.tag(getClass().getSimpleName())
                .verbose("CameraControl config url" + accessory.nodeId + " is camera sleeping " + cameraSleeping);
        cameraControl.refreshAuthToken();
        cameraControl.mAccessoryId = accessory.accessoryId;
        cameraControl.mNodeUrl = cameraSleeping ? "" : accessory.nodeId;
        cameraControl.setLiveTimeout(accessory.isPirWakeUp());
        cameraControl.setAudioSampleRate(accessory.getAudioSampleRate());
    }

    public boolean isOffline() {
        return !cameraControl.isOnline();
    }

    public Zones getZones(String accountId) {
        return notificationFiltersRepository.loadZones(accountId);
    }

    /**
     * Fetches account info only for an unverified account whose user is logged in and still needs
     * verification; any error is swallowed and a success rechecks the stored flag.
     */
    public void checkAccountVerification() {
        final String accountId = accountManager.getAccountID();
        if (!preferences.isAccountVerified(accountId)) {
            if (accountManager.isCurrentUserLoggedOut()) {
                return;
            }

            if (accountManager.getCurrentUser().isVerificationRequired()) {
                setRequest(RequestType.FetchAccountInfo, accountManager.fetchAccountInfo(
                        wrapCallbackWithErrors(StreamModel::acceptAnyError,
                                this::checkUserVerification)));
            }
        }
    }

    /**
     * Requires pushToTalkManager to exist, which needs a microphone and a prior initCameraControl.
     */
    public void startRecording() {
        pushToTalkManager.startRecording();
    }

    public void stopRecording() {
        if (pushToTalkManager != null) {
            pushToTalkManager.stopRecording();
        }
    }

    public boolean isSpeakerOff() {
        // Requires a selected camera with a configuration.
        return !getSelectedAccessory().configuration.getSpeakerOn();
    }

    public boolean isOnline() {
        return playbackState.isOnline(getSelectedAccessory(), cameraControl);
    }

    public void logEvent(PowerSettingsPresenter presenter) {
        presenter.setAccountManager(accountManager);
    }

    public boolean isAdvancedTimelineFilters() {
        return planSettingsService != null
                && planSettingsService.getSettings(getSelectedAccessoryId()) != null
                && planSettingsService.getSettings(getSelectedAccessoryId()).staticSettings.isAdvancedTimelineFilters();
    }

    public void setupPlayerSnapshotButton(View container, PermissionHandler permissionHandler) {
        // The player serves as both bitmap and time provider; it is null until ensurePlayer has
        // run.
        setupSnapshotButton(container, permissionHandler, player, player);
    }

    public void setupCameraSnapshotButton(View container, PermissionHandler permissionHandler) {
        setupSnapshotButton(container, permissionHandler, cameraControl, cameraControl);
    }

    public void startPlayback() {
        playbackState.startQuietPeriod();
    }

    public void resetPlaybackState() {
        playbackState.resetState();
    }

    public void resumePlayer() {
        if (player != null) player.resume();
    }

    public void seekPlayer(double start) {
        if (player != null) {
            player.seek(start);
        }
    }

    public void refreshAuthToken() {
        cameraControl.refreshAuthToken();
    }

    public void resetCameraTimer() {
        if (cameraControl != null) {
            cameraControl.resetTimer();
        }
    }

    /**
     * The start event goes out before the request, and storing the request cancels any summary
     * still pending. The duration is cast to int, so values above Integer.MAX_VALUE wrap around.
     */
    public void startSummary(
            final DateTime since,
            final DateTime to,
            final long duration,
            final boolean showIntro,
            final boolean clearPreviousSummary) {
        broadcast(EventPayload.builder()
                .type(EventType.ON_SUMMARY_START)
                .put(EventPayload.PayloadKey.SUMMARY_START_TIME, since)
                .build());

        setRequest(RequestType.SummaryRequest,
                summaryManager.createSummary(
                        getSelectedAccessoryId(),
                        (int) duration,
                        since,
                        to,
                        showIntro,
                        wrapCallback(new SummaryResultCallback(since,clearPreviousSummary))));
    }

    public AccessoryConfigurationProvider getConfigurationProvider() {
        return this;
    }

    /**
     * Uses accessoryTimeZone as it stands, which is null before the first onAccessoryInvalidated.
     */
    public void createSummaryCharacteristics() {
        SummaryCharacteristics characteristics =
                SummaryCharacteristicsFactory.createSummaryCharacteristic(accessoryTimeZone);
        summaryCharacteristics = characteristics;
    }

    public void resetStream() {
        getFirmwareUpdater().stop();
    }

    /**
     * The type is used as an index into UpdateType.values() and must be a valid ordinal. The
     * lookup happens inside the success callback, and errors go to the stream session.
     */
    public void updateAccessoryList(final int type) {
        setRequest(RequestType.UpdateAccessoryList, accessoryRepository.listAccessories(accountManager.getAccountID(),
                wrapCallbackWithErrors(streamSession, new SuccessCallback<List<Accessory>>() {
                    @Override
                    public void onSuccess(List<Accessory> accessories) {
                        broadcast(EventPayload.builder()
                                .type(EventType.ON_ACCESSORY_LIST_INVALIDATED_SUCCESS)
                                .put(EventPayload.PayloadKey.ACCESSORIES, accessories)
                                .put(EventPayload.PayloadKey.REQUEST_TYPE,
                                        StreamPresenter.UpdateType.values()[type])
                                .build());
                    }
                })));
    }

    /**
     * Keys for the requests map; each value has at most one live request at a time.
     */
    private enum RequestType {
        GetPendingAccessory,
        GetAccessory,
        SummaryRequest,
        PollSummaryStatus,
        FetchAccountInfo,
        GetStreamMode,
        SubscribeWiFiBattery,
        ResendEmail,
        RefreshToken,
        UpdateAccessoryList,
    }

    @Override
    public Class getServiceClass() {
        return StreamQueryService.class;
    }

    public void markLowBatteryNotified() {
        preferences.setFirstLowBatteryNotified(true);
    }

    public void setSummaryCharacteristics(SummaryCharacteristics summaryCharacteristics) {
        this.summaryCharacteristics = summaryCharacteristics;
    }

    /**
     * Reads the slot without checking whether its request has finished or been cancelled.
     */
    public boolean isAccessoryRequestPending() {
        return requests.get(RequestType.GetAccessory) != null;
    }

    /**
     * Creates a player only when none exists; an existing player stays bound to its original view.
     */
    public void ensurePlayer(TextureView view) {
        if (player == null) {
            player = new KryptoVideoPlayer(view);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setStreamSession(FirmwareUpdateView streamSession) {
        this.streamSession = streamSession;
    }

    /**
     * Stops recording and the firmware update, pauses the player and stops the live stream,
     * cancels every request and clears settings. The plan listener is detached before the service
     * is unbound.
     */
    public void releaseController() {
        stopRecording();
        cancelFirmwareUpdate();
        onLogoutStateChanged(false);
        cancelAllRequests();
        getSettingsManager().clear();
        if (serviceBound) {
            planSettingsService.setListener(null);
            getContext().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Undoes onServiceBound: requests and settings are cleared, the camera observer is removed,
     * and camera and native resources are stopped. The selection is then cleared, which also
     * resets the plan service's id. The session reference is dropped last.
     */
    @Override
    public void onServiceUnbound() {
        super.onServiceUnbound();
        super.releaseResources();
        cancelAllRequests();
        getSettingsManager().clear();

        if (cameraEventObserver != null) {
            CameraEventHandler.getHandler().deleteObserver(cameraEventObserver);
            cameraEventObserver = null;
        }

        if (cameraControl != null) {
            cameraControl.removeCamera();
        }

        if (cameraManager != null) {
            cameraManager.nativeStop();
        }
        Logger2.tag(getClass().getSimpleName()).info("onStop: set acc id to null");
        setSelectedAccessoryId(null);

        if (summaryStorage != null && summaryStorage.isDownloading()) {
            summaryStorage.cancelDownload();
        }

        streamSession = null;
    }

    /**
     * Applies pending edits in place to the accessory's own configuration; does nothing when
     * either the accessory or the store is missing.
     */
    public void storeConfiguration(final Accessory accessory) {
        if (accessory != null && configurationStore != null) {
            configurationStore.applyPendingChanges(accessory.configuration, accessory.accessoryId);
        }
    }

    /**
     * Resets playback state and sends the battery and Wi-Fi subscription again each time the
     * screen resumes.
     */
    public void onResume() {
        playbackState.reset();
        subscribeWiFiBattery();
    }

    @Override
    public void addAccessory(Accessory accessory) {
        // Every added accessory has its pending configuration edits applied after the superclass
        // stores it.
        super.addAccessory(accessory);
        storeConfiguration(accessory);
    }

    public void resendVerificationEmail() {
        // Both outcomes are reported as events, and the error path always returns true.
        setRequest(RequestType.ResendEmail, accountManager.resendEmailForAccountConfirmation(
                accountManager.getAccountID(), wrapCallback(new LogiResultCallback<Void>() {
                    @Override
                    public void onSuccess(final Void result) {
                        broadcast(EventPayload.builder().type(EventType.ON_RESEND_VERIFICATION_SUCCESS).build());
                    }

                    @Override
                    public boolean onError(final LogiError error) {
                        broadcast(EventPayload.builder().type(EventType.ON_RESEND_VERIFICATION_FAIL).build());
                        return true;
                    }
                })));
    }

    public boolean isFirmwareUpdateRequired() {
        // Requires a selected camera with a configuration.
        return FirmwareUpdateManager.hasNewerVersion(getSelectedAccessoryId(),
                getSelectedAccessory().configuration.getFirmwareVersion());
    }

    @Override
    public void cancelFirmwareUpdate() {
        // Queued handler work is removed before the superclass cancels the update.
        handler.removeCallbacksAndMessages(null);
        super.cancelFirmwareUpdate();
    }

    public boolean isCircleClientReady() {
        CircleClientApplication application = CircleClientApplication.getInstance();
        return application != null && application.isFullyInitialized();
    }

    @Override
    public void setSelectedAccessoryId(String accessoryId) {
        // Keeps the bound plan service pointed at the same camera as the model.
        super.setSelectedAccessoryId(accessoryId);
        if (planSettingsService != null) {
            planSettingsService.setAccessoryId(accessoryId);
        }
    }

    public void setCameraMountProperties(CameraMountProperties clipParams) {
        mountPropertiesStore.put(getSelectedAccessoryId(), clipParams);
    }

    public CameraMountProperties getCameraMountProperties() {
        return this.mountPropertiesStore.get(getSelectedAccessoryId());
    }

    public boolean isFirmwareSupported() {
        // Comet cameras always pass. Other cameras' firmware versions are checked against the
        // privacy-mode minimum.
        if (getSelectedAccessory().isComet()) return true;

        return FirmwareVersionChecker.isVersionCompatible(
                FirmwareVersionChecker.getPrivacyModeMinVersion(), getFirmwareVersion());
    }
}
