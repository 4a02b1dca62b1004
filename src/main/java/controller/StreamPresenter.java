/*
 * Runs the stream screen by reacting to StreamModel events and the activity's calls, keeping the
 * screen's view mode (live, event or summary) as the state most decisions check. onActionReceived
 * is the main path: each model event becomes a view update, a model call or a switch back to live.
 * A single Handler carries two timers, the periodic camera-list poll and the live-view expiration;
 * both run only between resume and pause and are cleared on pause and stop. The video
 * sub-presenter exists from onStarted until onStopped. The timeline presenter is built on demand
 * in showTimelineDrawer and dropped in releaseEventPresenter, so every use first checks it for
 * null.
 */
package controller;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.ViewMode;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.SummaryCharacteristics;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.widget.TransformingTextureView;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;
import com.garnelix.circle.video.IMWErrorListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.battery3.BatteryNotificationFacade;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateView;
import app.event.EventPayload;
import app.event.StreamModel;
import app.activity.filter.TimelineFilterFragment;
import app.filter.ActivityFilterPresenter;
import app.filter.Navigator;
import app.hint.HintPresenter;
import app.hints.HintPresenterFactory;
import app.presenter.ActivityTimelinePresenter;
import app.presenter.BasePresenter;
import app.timeline.TimelineView;
import app.ui.ActivityFilterState;
import com.garnelix.circle.R;
import app.stream.StreamPresenter.StreamControls;
import stream.StreamTimer;
import tips.TipManager;

/**
 * The stream screen's presenter. It owns the session with StreamModel (camera list, selection,
 * live stream, playback, summaries) and hands the video area to app.stream.StreamPresenter and the
 * event timeline to ActivityTimelinePresenter. The activity forwards its lifecycle, keys and
 * touches here.
 */
public class StreamPresenter extends BasePresenter<StreamActivity, StreamModel> implements FirmwareUpdateView, Navigator {

    /**
     * Why the camera list is fetched again. StreamModel.updateAccessoryList takes the ordinal.
     */
    public enum UpdateType {
        /**
         * Declaration order matters: each constant's ordinal (0 to 3) is the value the model
         * receives, so inserting or reordering constants changes what every later one sends.
         */
        InitialUpdate,
        PeriodicUpdate,
        UserUpdate,
        DeleteUpdate
    }

    /**
     * Told about live-stream failures of the native middleware.
     */
    public interface LiveErrorListener extends IMWErrorListener {
    }

    private final ConfigurationChangeManager configurationManager;
    private final StreamSettings settings;
    private final StreamTimer streamTimer;
    private final BatteryNotificationFacade batteryNotifications;
    /**
     * Created on the constructing thread's Looper, so the presenter has to be built on a thread
     * that has one. Both timers post here, which lets removeCallbacksAndMessages(null) in pause
     * and onStopped clear them together.
     */
    private final Handler handler = new Handler();

    /**
     * Null until onStarted builds it, which is why every use outside the start path checks it
     * first.
     */
    private app.stream.StreamPresenter videoPresenter;
    /**
     * Non-null exactly while the timeline fragment is attached: showTimelineDrawer sets it and
     * adds the fragment, releaseEventPresenter stops it, clears it and removes the fragment.
     */
    private ActivityTimelinePresenter timelinePresenter;
    /**
     * Stays null until initHintsManager runs; most callers skip their hint step while it is null.
     */
    private app.hints.HintPresenter hints;
    private HintPresenter hintView;
    private SettingsDrawerLayout drawer;

    /**
     * Starts as LIVE, so the first resume arms the live expiration. showEventAt sets EVENT; the
     * summary paths set SUMMARY; only switchToLive returns to LIVE.
     */
    private ViewMode viewMode = ViewMode.LIVE;
    private boolean updating;
    /**
     * Written by updateOverlayLayout as the inverse of canShowControls; isFullScreen ORs it with
     * controlsLocked.
     */
    private boolean fullScreen;
    private boolean controlsLocked;
    /**
     * True only between resume and pause; the poll and the expiration check it so that neither is
     * armed or repeated while the screen is paused.
     */
    private boolean resumed;
    private boolean hintsVisible;
    /**
     * Held from readLoginBackStackInfo until the next resume, which applies it as the selected
     * camera and clears it, so it takes effect once.
     */
    private String pendingAccessoryId;

    /**
     * Kept as fields so removeCallbacks can match them: it compares Runnable instances, and a
     * fresh method reference at each call would never be removed.
     */
    private final Runnable liveExpiration = this::onLiveExpired;
    private final Runnable accessoryPoll = this::pollAccessories;

    /**
     * Returned by getUpdateState. Fatal errors show a toast and return to live, a lost live
     * connection reconnects the camera, and a missing camera triggers a DeleteUpdate fetch of the
     * camera list.
     */
    private final LiveErrorListener liveErrorListener = new LiveErrorListener() {
        @Override
        public void notify(MWFatalError error, String message) {
            getView().showPlaybackErrorToast();
            switchToLive();
        }

        @Override
        public void notify(MWWarning warning, String message) {
            // The model is checked for null here; other warnings are ignored.
            if (warning == MWWarning.LV_CONNECTION_LOST && getModel() != null) {
                getModel().startCameraConnect();
            }
        }

        @Override
        public boolean notify(MWError error, String message) {
            if (error == MWError.LV_ACCESSORY_NOT_FOUND && getModel() != null) {
                getModel().updateAccessoryList(UpdateType.DeleteUpdate.ordinal());
            }
            return true;
        }
    };

    public StreamPresenter(ConfigurationChangeManager configurationManager, StreamSettings settings,
                           StreamTimer streamTimer, BatteryNotificationFacade batteryNotifications) {
        this.configurationManager = configurationManager;
        this.settings = settings;
        this.streamTimer = streamTimer;
        this.batteryNotifications = batteryNotifications;
    }

    /**
     * Must run before the presenter starts, since onStarted and onModelSet both read getModel()
     * without a null check.
     */
    public void setStreamModel(StreamModel model) {
        setModel(model);
    }

    @Override
    protected void onModelSet() {
        // Registers this presenter as the model's stream session each time a model is set.
        getModel().setStreamSession(this);
    }

    /**
     * The video sub-presenter receives the model, the view and its controls before start2, and is
     * registered as a model listener only after it has started.
     */
    @Override
    protected void onStarted() {
        getModel().addListener(this);
        getModel().setDefaultListener(this);
        videoPresenter = new app.stream.StreamPresenter();
        videoPresenter.setModel(getModel());
        videoPresenter.attach(getContext2(), getView());
        videoPresenter.setControlsHost(new VideoControls());
        videoPresenter.start2();
        getModel().addListener(videoPresenter);
    }

    /**
     * Undoes onStarted: both timers are removed first so neither fires during teardown, then the
     * video and timeline presenters stop before this presenter unregisters and the model releases
     * its controller.
     */
    @Override
    protected void onStopped() {
        handler.removeCallbacksAndMessages(null);
        if (videoPresenter != null) {
            videoPresenter.stop();
        }
        releaseEventPresenter();
        getModel().setDefaultListener(null);
        getModel().removeFromListeners(this);
        getModel().releaseController();
    }

    public void initHintsManager(HintPresenter hintView) {
        this.hintView = hintView;
        this.hints = HintPresenterFactory.create(getContext2(), hintView, false);
    }

    public void initOverlayController(SettingsDrawerLayout drawer) {
        this.drawer = drawer;
        drawer.attachSettings(getView().getSupportFragmentManager(), getView().getSmartLocationSettingsScreen());
        // a hint leaves the screen while the settings drawer covers it
        getView().setSettingsListener(new SettingsDrawerLayout.SettingsViewListener() {
            @Override
            public void onSettingsDragging() {
            }

            // Passes true while the drawer is shown, with the current view mode; on hide it passes
            // false and then calls onLayoutReady so hints can place themselves again.
            @Override
            public void onSettingsShown() {
                if (hints != null) {
                    hints.onViewModeChanged(true, viewMode);
                }
            }

            @Override
            public void onSettingsHidden() {
                if (hints != null) {
                    hints.onViewModeChanged(false, viewMode);
                    hints.onLayoutReady();
                }
            }

            @Override
            public void onSettingsSettled() {
            }
        });
    }

    public void handlePushNotification(Intent intent) {
        // Only a tapped push carries a notification id (a fresh one per tap, see
        // PushNotificationBroadcastReceiver); any other start only names the camera to show.
        String notificationId = intent == null ? null : intent.getStringExtra("com.garnelix.circle.notification_id");
        String accessoryId = intent == null ? null : intent.getStringExtra("com.garnelix.circle.accessory_id");
        // TextUtils.isEmpty treats null and "" alike, so a null intent, a missing extra or an
        // empty string in either id returns without touching the model; for example, an intent
        // with only an accessory id is ignored here.
        if (TextUtils.isEmpty(accessoryId) || TextUtils.isEmpty(notificationId)) {
            return;
        }
        getModel().onPushNotification(accessoryId, notificationId);
    }

    public void readLoginBackStackInfo(Intent intent) {
        String accessoryId = intent == null ? null : intent.getStringExtra("com.garnelix.circle.accessory_id");
        // Only a non-empty id replaces the pending one; an intent without it leaves any id stored
        // earlier in place.
        if (!TextUtils.isEmpty(accessoryId)) {
            pendingAccessoryId = accessoryId;
        }
    }

    @Override
    public void resume() {
        // Set first so that scheduleAccessoryPoll and cancelLiveExpiration below see the screen as
        // resumed.
        resumed = true;
        // The pending camera is selected before the model resumes and before the InitialUpdate
        // fetch of the camera list.
        if (pendingAccessoryId != null) {
            getModel().setSelectedAccessoryId(pendingAccessoryId);
            pendingAccessoryId = null;
        }
        getModel().onResume();
        // binds the plan service, which brings the media map and plan the timeline loads with
        getModel().isControllerIdle();
        getModel().checkAccountVerification();
        getModel().updateAccessoryList(UpdateType.InitialUpdate.ordinal());
        if (videoPresenter != null) {
            videoPresenter.onResume();
        }
        // The first periodic fetch comes one poll interval after this InitialUpdate; with an
        // interval of 30 s, fetches follow at 30 s, 60 s and so on while resumed.
        scheduleAccessoryPoll();
        // Arms the live expiration now that resumed is true, if the view is in live mode.
        cancelLiveExpiration();
    }

    @Override
    public void pause() {
        resumed = false;
        // Clears both timers so nothing polls or expires while paused; resume arms them again.
        handler.removeCallbacksAndMessages(null);
        if (videoPresenter != null) {
            videoPresenter.onPause();
        }
        // Passes false on every pause.
        getModel().onLogoutStateChanged(false);
        if (timelinePresenter != null) {
            timelinePresenter.pause();
        }
    }

    public void releaseResources() {
        getModel().cancelAccessoryRequest();
        getModel().stopRecording();
        batteryNotifications.cancelPendingTimer();
    }

    private void scheduleAccessoryPoll() {
        // Removing before posting keeps at most one poll pending, even when several removal events
        // and a resume each call this.
        handler.removeCallbacks(accessoryPoll);
        handler.postDelayed(accessoryPoll, settings.getAccessoryPollMillis());
    }

    /**
     * Reschedules itself after each fetch, so it repeats until pause clears the handler,
     * ON_ACCESSORY_POLLING_STOP removes it, or it finds resumed false.
     */
    private void pollAccessories() {
        if (!resumed) {
            return;
        }
        getModel().updateAccessoryList(UpdateType.PeriodicUpdate.ordinal());
        scheduleAccessoryPoll();
    }

    /**
     * Any user interaction restarts the time an untouched live view may run.
     */
    public void cancelLiveExpiration() {
        handler.removeCallbacks(liveExpiration);
        // Only a resumed live view gets a new deadline; in event or summary mode the call just
        // clears the pending expiration. With an expiration of 5 minutes, a touch at 4:59 pushes
        // the deadline to 9:59.
        if (resumed && viewMode == ViewMode.LIVE) {
            handler.postDelayed(liveExpiration, settings.getLiveExpirationMillis());
        }
    }

    private void onLiveExpired() {
        // Nothing happens without a selected camera; otherwise the video presenter decides whether
        // the timeout applies and calls switchToLive if it does.
        if (videoPresenter != null && getModel().hasSelectedAccessory()) {
            videoPresenter.prepareLiveTimeoutIfAllowed(this::switchToLive);
        }
    }

    @Override
    public void onActionReceived(EventPayload event) {
        // A switch on a null enum throws NullPointerException, so an event without a type is
        // dropped here.
        if (event.getType() == null) {
            return;
        }
        switch (event.getType()) {
            case ON_ACCESSORY_LIST_INVALIDATED_SUCCESS:
                getModel().onAccessoryListInvalidated(event.getAccessories(), event.getRequestType());
                break;
            case ON_ACCESSORY_LIST_AVAILABLE:
                getView().setAllCamerasVisible(getModel().hasMultipleAccessories());
                // With no selection the first camera in the list becomes selected; an empty list
                // leaves the selection empty.
                if (!getModel().hasSelectedAccessory() && !getModel().getAccessories().isEmpty()) {
                    getModel().setSelectedAccessoryId(getModel().getAccessories().get(0).accessoryId);
                }
                getModel().invalidateAccessory2(true);
                break;
            case CONNECT_SELECTED_ACCESSORY:
                getModel().invalidateAccessory2(true);
                break;
            case ON_ACCESSORY_INVALIDATED:
                getModel().onAccessoryInvalidated(event.getAccessory(), event.isConnectCamera());
                break;
            case ON_ACCESSORY_LIST_INVALIDATED:
                Accessory accessory = event.getAccessory();
                getView().setHeaderAccessory(accessory);
                // A null accessory clears the subtitle and skips the state update, but the
                // notification config is still loaded for the selected id.
                getView().setHeaderSubtitle(accessory == null ? "" : accessory.name);
                getView().loadNotificationConfig(getModel().getSelectedAccessoryId());
                if (accessory != null) {
                    showAccessoryState(accessory);
                }
                break;
            case ON_CAMERA_CONNECT_START:
            // Both events start playback and the live stream; the camera control step is skipped
            // while the model has none.
            case START_LIVE:
                getModel().startPlayback();
                // the camera library connects to the camera's node and starts its live stream
                if (getModel().getCameraControl() != null) {
                    getModel().getCameraControl().startLive();
                }
                if (videoPresenter != null) {
                    videoPresenter.resumeLive();
                }
                break;
            case SELECT_ACCESSORY:
                onPushAccessory(event.getAccessoryId());
                break;
            case VIDEO_FRAME_UPDATED:
                getView().onPlayerTimeChanged(event.getPts());
                break;
            case ON_NO_ACCESSORIES_FOUND:
                getView().showNoCamerasDialog();
                break;
            case ON_ACCESSORY_LIST_INVALIDATED_CURRENT_REMOVED:
            // Both cases show the same removal-failure message.
            case ON_ACCESSORY_INVALID:
                getView().showRemoveCameraDialog(getContext2().getString(com.garnelix.circle.R.string.live_remove_camera_failure));
                break;
            case ON_USER_NOT_VERIFIED:
                getView().showAccountNotConfirmed();
                break;
            case ON_RESEND_VERIFICATION_SUCCESS:
                getView().showEmailDialog(getContext2().getString(R.string.account_not_confirmed_resend_success_title),
                        getContext2().getString(R.string.account_not_confirmed_resend_success_message));
                break;
            case ON_RESEND_VERIFICATION_FAIL:
                getView().showEmailDialog(getContext2().getString(R.string.account_not_confirmed_resend_fail_title),
                        getContext2().getString(R.string.account_not_confirmed_resend_fail_message));
                break;
            case ON_SUMMARY_PREPARED:
                // The mode changes to SUMMARY even when there is no video presenter to play into.
                viewMode = ViewMode.SUMMARY;
                if (videoPresenter != null) {
                    getModel().playSummary(event.getSummaryId(), event.getDateTimeZone(), videoPresenter.getVideoView());
                }
                break;
            case ON_PLAYER_EVENT_WATCHED:
                // the player counts an event watched once it has played a few seconds of it
                if (timelinePresenter != null) {
                    timelinePresenter.markEventViewed(currentAccessoryId(), (EventActivity) event.getEvent());
                }
                break;
            case ON_SUMMARY_PREPARING_FAILED:
                getView().showSummaryFailed();
                break;
            case ON_SUMMARY_PREPARING_NOT_AVAILABLE:
                getView().showSummaryNotAvailable();
                break;
            case ON_LOG_OUT_FINISHED:
                getView().launchActivityAndFinish(new Intent(getContext2(), WelcomeActivity.class));
                break;
            case LOGOUT:
            // Both go to the welcome screen with auto logout disabled.
            case ON_LOG_OUT_TAP:
                logoutWithTarget(WelcomeActivity.class, true);
                break;
            case ON_NEW_ACCESSORY_ADD:
            case ON_ACCESSORY_REMOVED_ADD:
                getView().openSetupActivity();
                break;
            case ON_ACCESSORY_REMOVED:
                // the list is read again; the removal controller's dialog follows from it
                getModel().updateAccessoryList(UpdateType.DeleteUpdate.ordinal());
                break;
            case ON_REMOVE_ACCESSORY_LIST_UPDATE_DIALOG:
                getView().dismissTimelineDialog();
                getView().closeSettingsDrawer();
                getView().showDialogOnce(event.getDialog());
                break;
            case ON_ACCESSORY_REMOVING_FAILED:
                getView().dismissTimelineDialog();
                // The message depends on isAccessoryReset and names the camera; the screen then
                // returns to live and the poll, which ON_ACCESSORY_POLLING_STOP removes, is
                // scheduled again.
                getView().showRemoveCameraDialog(getContext2().getString(event.isAccessoryReset()
                        ? R.string.live_remove_camera_failure_reset : R.string.live_remove_camera_failure, event.getCameraName()));
                switchToLive();
                scheduleAccessoryPoll();
                break;
            case ON_CAMERA_REMOVED_ONE_LEFT:
                onPushAccessory(event.getAccessoryId());
                scheduleAccessoryPoll();
                break;
            case ON_CAMERA_REMOVED_MULTIPLE_LEFT_RESET:
            case ON_CAMERA_REMOVED_MULTIPLE_LEFT_NO_RESET:
                // With a camera still selected the screen stays and goes live; otherwise camera
                // selection opens with the start-live extra and this screen finishes.
                if (getModel().hasSelectedAccessory()) {
                    switchToLive();
                    scheduleAccessoryPoll();
                } else {
                    getView().launchActivityAndFinish(CameraSelectionActivity.createBasicIntent(getView())
                            .putExtra("com.garnelix.circle.view.live.cameraselectionactivity.start.live", true));
                }
                break;
            case ON_ACCESSORY_POLLING_STOP:
                // Only the poll stops; the live expiration keeps running.
                handler.removeCallbacks(accessoryPoll);
                break;
            case APP_FAILURE:
                getView().showApplicationFailure();
                break;
            default:
                break;
        }
    }

    private void onPushAccessory(String accessoryId) {
        // An empty id or the camera already shown keeps this screen and goes live; any other id
        // restarts the view for that camera. For example, a push for camera B while A is shown
        // restarts with B.
        if (TextUtils.isEmpty(accessoryId) || accessoryId.equals(currentAccessoryId())) {
            switchToLive();
            return;
        }
        getView().restartWithAccessory(accessoryId);
    }

    public Accessory currentAccessory() {
        return getModel().getSelectedAccessory();
    }

    public String currentAccessoryId() {
        return getModel().getSelectedAccessoryId();
    }

    public boolean isAccessoryOwner() {
        // False when no camera is selected or the camera has no account id; otherwise it compares
        // with the signed-in account's ID.
        Accessory accessory = currentAccessory();
        return accessory != null && accessory.accountId != null
                && accessory.accountId.equals(CircleClientApplication.getInstance().getAccountManager().getAccountID());
    }

    public boolean isLiveMode() {
        return viewMode == ViewMode.LIVE;
    }

    public void switchToLive() {
        viewMode = ViewMode.LIVE;
        // Playback is stopped and its state reset before the live view is prepared and the camera
        // reconnects; the expiration is then armed because the mode is already LIVE.
        getModel().stopPlayer();
        getModel().resetPlaybackState();
        if (videoPresenter != null) {
            videoPresenter.prepareLiveView();
        }
        getModel().startCameraConnect();
        cancelLiveExpiration();
    }

    public void pausePlaybackUi() {
        getModel().pausePlayer();
        getView().markPlaybackPaused();
    }

    public void resetPlayerState() {
        getModel().resendVerificationEmail();
    }

    public void requestAudioPlayback() {
        // Always turns audio on, where setSpeakerEnabled can also turn it off.
        getModel().setAudioEnabled(true);
    }

    public void setSpeakerEnabled(boolean enabled) {
        getModel().setAudioEnabled(enabled);
    }

    public void onConfigurationChanged(Accessory accessory, ConfigurationChangeStatus status, ConfigurationChange change) {
        // The camera list is updated for any camera, but only the selected one is invalidated and
        // may reconnect.
        getModel().addAccessory(accessory);
        if (accessory.accessoryId.equals(currentAccessoryId())) {
            getModel().onAccessoryInvalidated(accessory, false);
            // a camera turned on again connects as it does on opening
            if ("StreamState".equals(change.realmGet$type()) && !accessory.isStreamingModeOff()) {
                getModel().startCameraConnect();
            }
        }
    }

    public void onSpeakerConfigurationChanged(String accessoryId, ConfigurationChange change) {
        // Only a change on the selected camera stores its configuration; a null id is ignored.
        if (accessoryId != null && accessoryId.equals(currentAccessoryId())) {
            getModel().storeConfiguration(currentAccessory());
        }
    }

    public void onSettingsChangeFailed(ConfigurationChange change) {
        // Stores the selected camera's configuration again, whichever change failed.
        getModel().storeConfiguration(currentAccessory());
    }

    public void refreshConfigurationUi() {
        Accessory accessory = getModel().getAccessory(configurationManager);
        // with no camera on the account the header keeps its state
        if (accessory != null) {
            getView().setHeaderAccessory(accessory);
            showAccessoryState(accessory);
        }
    }

    /**
     * The header's privacy icon follows the camera's privacy mode; a camera turned off stops the
     * live stream.
     */
    private void showAccessoryState(Accessory accessory) {
        getView().setHeaderLoading(accessory.configuration.getPrivacyMode());
        // The stream is stopped only when the model has a camera control.
        if (accessory.isStreamingModeOff() && getModel().getCameraControl() != null) {
            getModel().stopStream();
        }
    }

    public void refreshLiveOverlays() {
        // Outside live mode the overlays are left as they are.
        if (videoPresenter != null && isLiveMode()) {
            videoPresenter.prepareLiveView();
        }
    }

    public void markVideoOnStart() {
        getModel().resetCameraTimer();
    }

    public void removeCameraAndReset() {
        // Stops and resets the stream before clearing the selection.
        getModel().stopStream();
        getModel().resetStream();
        getModel().setSelectedAccessoryId(null);
    }

    public void logoutWithTarget(Class<?> target, boolean disableAutoLogout) {
        // true disables auto logout, as the logout tap does; false enables it, as onUnauthorized
        // does. The target activity then starts and this screen finishes.
        if (disableAutoLogout) {
            getModel().disableAutoLogout();
        } else {
            getModel().setAutoLogout(true);
        }
        getView().launchActivityAndFinish(new Intent(getContext2(), target));
    }

    public void onExitClicked() {
        // Releases the controller before the activity finishes.
        getModel().releaseController();
        getView().finish();
    }

    public boolean onBackPressedHandled() {
        // Back is taken in priority order: an open drawer closes first, then a non-live view
        // returns to live; only in live mode with the drawer closed does it return false to let
        // the activity handle back.
        if (getView().isSettingsDrawerOpen()) {
            getView().closeSettingsDrawer();
            return true;
        }
        if (!isLiveMode()) {
            switchToLive();
            return true;
        }
        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN restarts the expiration, so a drag restarts it once, not per move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelLiveExpiration();
        }
        // a shown hint's touch rules may dismiss it and keep the touch from the views
        return hints != null && hints.onTouch(event);
    }

    public void onCameraSelectorRequested() {
        getView().openSettingsDrawer();
    }

    public void onCameraSelectorTapped() {
        onCameraSelectorRequested();
    }

    public void toggleHints() {
        // The flag flips even while hints is null, so the choice is kept and showOverlayHints can
        // apply it later.
        hintsVisible = !hintsVisible;
        if (hints != null) {
            hints.setHintsVisible(hintsVisible);
        }
    }

    public void toggleHintsFromMenu() {
        toggleHints();
    }

    public void showOverlayHints() {
        // Reapplies visibility only when the user has hints switched on.
        if (hints != null && hintsVisible) {
            hints.setHintsVisible(true);
        }
    }

    public void closeHints() {
        if (hintView != null) {
            hintView.dismissHint();
        }
    }

    public void showTimelineDrawer() {
        // Builds the timeline once; later calls with it already built only update the hints.
        if (timelinePresenter == null && getModel() != null) {
            // the panel's picks go to the timeline; the header's filter icon follows each load
            ActivityFilterPresenter filters = new ActivityFilterPresenter(picked -> timelinePresenter.createFilterCallback().onFiltersChanged(picked));
            timelinePresenter = new ActivityTimelinePresenter(hints, new GeneralActivities(), filters, this,
                    (count, filterAvailable) -> {
                        getView().setHeaderState(new ActivityFilterState(getModel().loadActivityFilters(), null));
                        // the bubbles and filter hints take their turn once the timeline has events
                        hints.setBubblesEnabled(count);
                        hints.setFilterEnabled(filterAvailable);
                    });
            timelinePresenter.setModel(getModel());
            timelinePresenter.setTimelineListener(new TimelineBubbles());
            getView().addTimeLineFragment(timelinePresenter);
            // the timeline builds its bubbles once it holds the locked live bubble
            timelinePresenter.onTimelineTouched(getView().findLockedBubble());
            timelinePresenter.showTimelineControls();
            TimelineFilterFragment panel = TimelineFilterFragment.newInstance(0);
            // commitNow attaches the panel at once, so attachPanel and setCallback below act on a
            // fragment that is already added.
            getView().getSupportFragmentManager().beginTransaction().replace(R.id.filter_panel_container, panel).commitNow();
            filters.attachPanel(panel);
            panel.setCallback(new TipManager(hints, getView().findViewById(android.R.id.content)));
        }
        if (hints != null) {
            // the screen's view is attached; its layout is ready once laid out
            hints.onViewVisible();
            getView().findViewById(R.id.mainLayout).post(hints::onLayoutReady);
        }
    }

    public void showSettingsDrawer() {
        // Hints leave and forget the layout before the timeline is released; the next
        // showTimelineDrawer builds a new one.
        if (hints != null) {
            hints.onViewHidden();
            hints.clearLayoutReady();
        }
        releaseEventPresenter();
    }

    public void releaseEventPresenter() {
        // Clearing the field lets showTimelineDrawer rebuild it; a second call does nothing.
        if (timelinePresenter != null) {
            timelinePresenter.stop();
            timelinePresenter = null;
            getView().removeTimeLineFragment();
        }
    }

    public void scrollTimelineToEnd() {
        if (timelinePresenter != null) {
            // 0 days ago, in the model's time zone.
            timelinePresenter.scrollToDaysAgo(getModel().getTimeZone(), 0);
        }
    }

    public void refreshTimeline() {
        if (timelinePresenter != null) {
            // Only hides the filter panel; nothing is reloaded here.
            timelinePresenter.hideFilterPanel();
        }
    }

    public void onMibeVelClickedInternal() {
        // Characteristics are created before the summary is requested.
        getModel().createSummaryCharacteristics();
        getModel().requestSummary();
    }

    public void showMibeVelSettings() {
        // Switches to summary mode and prepares the view from the current time in the model's time
        // zone.
        viewMode = ViewMode.SUMMARY;
        if (videoPresenter != null) {
            videoPresenter.prepareSummaryView(false, DateTime.now(getModel().getTimeZone()), getModel().getConfigurationProvider());
        }
    }

    @Override
    public void onUnauthorized() {
        // Passes false, so auto logout is enabled before the welcome screen opens.
        logoutWithTarget(WelcomeActivity.class, false);
    }

    // FirmwareUpdateView

    @Override
    public LiveErrorListener getUpdateState() {
        // The same listener instance every call.
        return liveErrorListener;
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    @Override
    public boolean isFullScreen() {
        // True when the overlay hid its controls or an overlay locked them.
        return fullScreen || controlsLocked;
    }

    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public View getPromptView() {
        return getView().findViewById(android.R.id.content);
    }

    @Override
    public boolean isFirmwareSupported() {
        // A selected camera is required before the model's firmware check is asked.
        return getModel().hasSelectedAccessory() && getModel().isFirmwareSupported();
    }

    @Override
    public boolean onError(LogiError error) {
        // Unauthorized logs out; every other error shows the service failure. Both paths return
        // true.
        if (error == LogiError.Unauthorized) {
            onUnauthorized();
            return true;
        }
        getView().showServiceFailure();
        return true;
    }

    /**
     * The timeline's bubbles act on the session through this presenter: a selected event plays
     * (it is marked viewed once the player counts it watched), a removed one asks before it is
     * deleted, a day's bubble brings its day brief, the live bubble goes back to live.
     */
    private class TimelineBubbles implements TimelineView {

        @Override
        public void showEventAt(EventActivity activity, DateTime dateFrom, DateTimeZone selectedTimeZone) {
            // The mode changes before the player stops and the chosen event is saved; without a
            // video presenter nothing plays, but the view is still told.
            viewMode = ViewMode.EVENT;
            getModel().stopPlayer();
            getModel().saveActivity(activity);
            if (videoPresenter != null) {
                videoPresenter.preparePlaybackView();
                getModel().playRecording(currentAccessoryId(), activity, videoPresenter.getVideoView());
            }
            getView().onEventPlayback(activity);
        }

        @Override
        public void deleteEvent(EventActivity activity) {
            // The timeline asks for confirmation through its own dialog.
            timelinePresenter.showEventDialog(activity);
        }

        @Override
        public void showSummary(SummaryCharacteristics summary, boolean firstChild, DateTime dateFrom) {
            // The player stops and the summary view is prepared before the characteristics are set
            // and requested.
            viewMode = ViewMode.SUMMARY;
            getModel().stopPlayer();
            if (videoPresenter != null) {
                videoPresenter.prepareSummaryView(false, dateFrom, getModel().getConfigurationProvider());
            }
            getModel().setSummaryCharacteristics(summary);
            getModel().requestSummary();
        }

        @Override
        public void showLiveBubble() {
            // A tap while already live does nothing.
            if (!isLiveMode()) {
                switchToLive();
            }
        }

        /**
         * This callback and the ones that follow are left empty: the screen acts on none of them.
         */
        @Override
        public void updateEventBubble(EventActivity activity, DateTime loadedEndTime) {
        }

        @Override
        public void clearFocus() {
        }

        @Override
        public void hideLiveBubble() {
        }

        @Override
        public void onSidePanelScrolled(int scrollY) {
        }

        @Override
        public void onSidePanelDragStart() {
        }

        @Override
        public void refreshLayout() {
        }

        @Override
        public void reloadTimeline() {
        }

        @Override
        public void scrollToDate(boolean checkPreviousDay, DateTime currentDate) {
        }

        @Override
        public void resetTimeline() {
        }

        @Override
        public void stopActivating() {
        }

        @Override
        public void clearBubbles() {
        }

        @Override
        public void scrollToLive() {
        }
    }

    /**
     * The video area's controls act on the model through this presenter.
     */
    private class VideoControls implements StreamControls {

        @Override
        public void onSnapshotClicked(View view) {
            // The model sets up the snapshot with the view and this activity.
            getModel().setupCameraSnapshotButton(view, getView());
        }

        @Override
        public boolean onMicTouch(View view, MotionEvent motionEvent) {
            // Push-to-talk: DOWN starts recording, and both UP and CANCEL stop it, so a gesture
            // taken away by a parent view still ends the recording. Other actions return false.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getModel().startRecording();
                    if (hints != null) {
                        hints.onPttStartRecording(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getModel().stopRecording();
                    // a long enough press retires the push-to-talk hints
                    if (hints != null) {
                        hints.onPttStopRecording();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onPlayRequested() {
            // Resumes the model's player directly, while pause also marks the view paused.
            getModel().resumePlayer();
        }

        @Override
        public void onPauseRequested() {
            pausePlaybackUi();
        }

        @Override
        public void onSeek(double position) {
            getModel().seekPlayer(position);
        }

        @Override
        public void onDownloadClicked(View view) {
            // Only updates the snapshot name.
            getModel().updateSnapshotName();
        }

        @Override
        public void onRangeChosen(long startDate, long endDate, long length, boolean timeLapse) {
            // Epoch-millisecond bounds become DateTimes in the model's zone, so 0 in a zone one
            // hour ahead of UTC reads as 01:00.
            DateTimeZone zone = getModel().getTimeZone();
            getModel().startSummary(new DateTime(startDate, zone), new DateTime(endDate, zone), length, timeLapse, true);
        }

        @Override
        public void onCancel() {
            // Cancelling any overlay returns to live.
            switchToLive();
        }

        @Override
        public void startStream() {
            getView().requestStreamStart();
        }

        @Override
        public void updateOverlayLayout(View view, boolean canShowControls) {
            // Hidden controls mean full screen, and the header follows the same state.
            fullScreen = !canShowControls;
            getView().setHeaderEnabled(canShowControls);
            if (hints != null) {
                // the overlay's live or playback controls set the hints' mode and anchors
                hints.onViewModeBound(view, canShowControls);
            }
        }

        @Override
        public void setControlsState(boolean value, boolean isBatteryDialog) {
            // an overlay over the video (a recording, the day brief) locks the controls: the
            // session is full screen until live frames come back
            controlsLocked = value;
            // The drawer is locked while controls are locked or a battery dialog shows.
            getView().updateDrawerLockMode(value || isBatteryDialog);
        }

        @Override
        public void refreshControls() {
            // the header steps aside while the picture is zoomed, where the zoom indicator shows
            // (refreshHeader fades it out, hideHeaderPanel fades it in)
            if (((TransformingTextureView) getView().findViewById(R.id.videoView)).isZoomed()) {
                getView().refreshHeader();
            } else {
                getView().hideHeaderPanel();
            }
        }
    }
}
