/*
 * Drives the stream screen's video area: it swaps overlay fragments into the top overlay
 * container, shows or hides the connecting indicator, draws cached or grabbed frames onto the
 * texture view, and tracks which mode (live, playback, summary, safe) is active. Model events
 * arrive through onActionReceived and are routed to handlers for player state, progress, frames
 * and offline status. The public prepare*View methods swap the overlay and then call setState,
 * which saves the live frame when leaving live mode. Offline status passes through StatusHandler,
 * which applies an OfflineStatusUpdater at once or after a delay; the updater writes the offline,
 * recovering and layout fields that showLiveOverlay reads. onStarted must run first, since it
 * binds the views, renderer and helper that the other methods use without null checks.
 */
package app.stream;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.battery.BatteryNotificationDialog;
import app.battery.LayoutFragment;
import app.battery.LiveBatteryCriticalFragment;
import app.battery.LiveBatteryLowFragment;
import app.battery.LiveBatteryOverlayFragment;
import app.battery.OffStreamFragment;
import app.battery.VideoPlayerListenerFragment;
import app.mibevel.ObroVanFragment;
import app.mibevel.CustomMibeVelFragment2;
import app.event.AccessoryQuery;
import app.event.EventPayload;
import app.event.StreamModel;
import app.media.AccessoryFrameTask;
import app.presenter.BasePresenter;
import app.settings3.Action;
import app.ui.LiveControlsFragment;
import app.util.AppUtils;
import app.util.BitmapCache;
import app.util.ViewUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.AccessoryConfigurationProvider;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.PlaybackControlsFragment;
import com.garnelix.circle.presentation.widget.PlaybackControlsSeekFragment;
import com.garnelix.circle.presentation.widget.TransformingTextureView;
import com.garnelix.circle.presentation.widget.video.ConnectingIndicator;
import com.garnelix.circle.video.player.KryptoVideoPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.joda.time.DateTime;

public class StreamPresenter extends BasePresenter<StreamActivity, StreamModel> {
    /**
     * Every overlay fragment is placed with this one tag; replace swaps the single container's
     * content each time.
     */
    private final String fragmentTag = getClass().getSimpleName();
    /**
     * Holds only the connecting indicator's timeout posts, so clearing all its callbacks cancels
     * exactly those.
     */
    private Handler handler = new Handler();
    private BitmapSurfaceRenderer renderer;
    /**
     * Set by the first video frame while live and cleared on leaving live, on pause, on idle and
     * on offline status; grabFrame copies nothing while it is false.
     */
    private boolean frameReady;

    /**
     * NONE until the first setState; onResume turns LIVE back into NONE so the next setState(LIVE)
     * reloads the cached frame.
     */
    private StreamState state = StreamState.NONE;

    /**
     * Most recent frame, either grabbed from the view or delivered from the accessory frame cache;
     * showLastFrame redraws it.
     */
    private Bitmap lastFrame;
    private boolean fullscreen;
    private boolean overlayShown;
    private boolean recovering;
    private boolean offline;
    private boolean controlsLocked;
    /**
     * Armed by the first offline status for a battery-mount camera while no overlay is shown, and
     * cleared by the next video frame; a second such status while armed shows the connecting
     * indicator.
     */
    private boolean pendingOfflineUpdate;
    /**
     * Chosen by OfflineStatusUpdater from the accessory type, and shown by showLiveOverlay while
     * offline.
     */
    private int offlineLayoutRes;

    private StreamControls controlsHost;
    private AccessoryFrameTask frameTask;
    private AccessoryQuery playbackHelper;
    private ApplicationPreferences preferences;
    private ConnectingIndicator connectingIndicator;
    private ImageView thumbnailView;
    private TransformingTextureView videoView;
    private TextView zoomIndicator;
    private VideoPlayerListenerFragment currentOverlay;
    private View topOverlay;

    /**
     * Allocates an RGB_565 bitmap of ViewUtils.defaultSize for the texture view to copy into; any
     * Exception or Error (an OutOfMemoryError, for example) is logged and gives null.
     */
    private Bitmap createFrameBitmap() {
        Point defaultSize = ViewUtils.defaultSize();
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(getView().getResources().getDisplayMetrics(), defaultSize.x, defaultSize.y, Bitmap.Config.RGB_565);
        } catch (Exception | Error e) {
            ke.a_2.e(getClass().getSimpleName()).e(e, "Failed to create bitmap");
        }

        return bitmap;
    }

    private void setControlsEnabled(boolean actionForwardPlay) {
        videoView.setEnabled(actionForwardPlay);
        zoomIndicator.setEnabled(actionForwardPlay);
    }

    /**
     * Does nothing when the view is missing or detached; the thumbnail is hidden through a post on
     * the view's queue, after the render call has returned.
     */
    private void renderFrame(Bitmap frame) {
        if (videoView != null && videoView.isAttachedToWindow()) {
            renderer.render(videoView, frame);
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    thumbnailView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showConnecting(boolean showTooLongTimeoutMessages) {
        //Don not reset what has already been set
        if (offlineHandler.isSuspended() && connectingIndicator.isShowing()) {
            return;
        }

        // Clears timeout messages left by an earlier call before any new ones are scheduled.
        handler.removeCallbacksAndMessages(null);
        connectingIndicator.setVisibility(View.VISIBLE);

        // While recovering, the indicator shows but no timeout messages are queued.
        if (recovering) {
            return;
        }

        // Only PIR wake-up cameras get the staged messages, at 3 s and 10 s after this call,
        // unless hideConnecting or another showConnecting clears the handler first.
        if (showTooLongTimeoutMessages && getModel().hasAccessory() && getModel().getAccessory().isPirWakeUp()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectingIndicator.showThreeSecondTimeout();
                }
            }, 3000L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectingIndicator.showTenSecondTimeout();
                }
            }, 10000L);
        }
    }

    private void showLiveOverlay() {
        // Recovering takes priority: with both flags true, the off-stream overlay is chosen.
        if (recovering) {
            showOverlay(OffStreamFragment.newInstance(controlsHost));
        } else if (offline) {
            showOverlay(LayoutFragment.newInstance(offlineLayoutRes));
        } else {
            showOverlay(LiveControlsFragment.newInstance(controlsHost));
            // Tells whichever overlay currentOverlay now holds whether live frames have already
            // arrived.
            currentOverlay.onPlayingChanged(frameReady);
        }
    }

    /**
     * attempts bounds how many times drawing is retried through the view's queue while its
     * SurfaceTexture is missing. Example: showLastFrame(5) with no texture shows the frame in the
     * thumbnail and reposts with 4, and so on down to 0, which shows the thumbnail without
     * reposting.
     */
    private void showLastFrame(final int attempts) {
        if (lastFrame == null) {
            return;
        }

        if (videoView.getSurfaceTexture() == null) {
            if (attempts > 0) {
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        showLastFrame(attempts - 1);
                    }
                });
            }
            thumbnailView.setImageBitmap(lastFrame);
            thumbnailView.setVisibility(View.VISIBLE);
            return;
        }

        // With a texture ready, the frame is drawn on the surface, and renderFrame then hides the
        // thumbnail.
        renderFrame(lastFrame);
    }

    private void showOverlay(VideoPlayerListenerFragment fragment) {
        // An overlay with the same log tag as the current one is not reapplied; for live controls,
        // overlayShown is cleared in that case.
        if (currentOverlay != null && TextUtils.equals(currentOverlay.getLogTag(), fragment.getLogTag())) {
            if (LiveControlsFragment.TAG.equals(fragment.getClass().getSimpleName())) {
                overlayShown = false;
            }
            ke.a_2.e(getClass().getSimpleName()).c("showNow is not allowed.");
            return;
        }

        FragmentTransaction t2 = getView().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.top_overlay, fragment, fragmentTag);

        try {
            // Commits at once so the bookkeeping below matches the visible fragment; if that
            // throws, the transaction is queued instead and the bookkeeping is skipped, so
            // currentOverlay keeps the previous fragment.
            t2.commitNowAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            t2.commitAllowingStateLoss();
            return;
        }

        overlayShown = true;
        // Only the battery notification dialog passes true as the second argument.
        boolean isBatteryDialog = fragment.getLogTag().equals(BatteryNotificationDialog.TAG);
        controlsHost.setControlsState(true, isBatteryDialog);
        currentOverlay = fragment;
        updateOverlayControls();
    }

    private void showPlaybackOverlay() {
        // Tablets get the seek-bar variant of the playback controls.
        if (AppUtils.isTablet(getContext2()))
            showOverlay(PlaybackControlsSeekFragment.newInstance(controlsHost));
        else
            showOverlay(PlaybackControlsFragment.newInstance(controlsHost));
    }

    private void setState(StreamState state) {
        // Leaving LIVE for any other state saves the current frame for the camera and clears
        // frameReady before the new mode is set up.
        if (this.state != StreamState.NONE && this.state == StreamState.LIVE && state != StreamState.LIVE) {
            saveLastFrame(getModel().getCameraId());
            frameReady = false;
        }

        updateZoomIndicator();
        switch (state) {
            case LIVE:
                clearFrameCache();
                // From NONE (first start, or after onResume) the frame is requested through
                // playbackHelper; otherwise the in-memory lastFrame is redrawn with one retry.
                if (this.state == StreamState.NONE) {
                    playbackHelper.getAccessoryFrameFromCache(getModel().getCameraId(), this);
                } else {
                    showLastFrame(1);
                }
                break;
            case SUMMARY:
                zoomIndicator.setVisibility(View.GONE);
                showLastFrame(1);
                clearFrameCache();
                break;
            case SAFE:
                clearFrameCache();
                break;
        }

        // Stored last, so every check above compares against the previous state.
        this.state = state;
    }

    /**
     * Copies the texture view's pixels into a new bitmap and keeps it in lastFrame. Returns null
     * when no frame has arrived, allocation fails or the copy throws; in the last case the unused
     * bitmap is recycled.
     */
    private Bitmap grabFrame() {
        if (!frameReady) {
            return null;
        }

        Bitmap frame = createFrameBitmap();
        if (frame == null) {
            return null;
        }

        try {
            return lastFrame = videoView.getBitmap(frame);
        } catch (Exception e) {
            ke.a_2.e(getClass().getSimpleName()).e(e, "Failed to grab bitmap:");
            frame.recycle();
            return null;
        }
    }

    private void cancelFrameTask() {
        // Cancels without interrupting, then drops the reference either way.
        if (frameTask != null && !frameTask.isCancelled()) {
            frameTask.cancel(false);
        }

        frameTask = null;
    }

    private void updateZoomIndicator() {
        // The indicator shows only in live, playback or summary mode, when controls may show (not
        // locked, not fullscreen) and the view is zoomed.
        boolean showIfZoomed = state == StreamState.LIVE || state == StreamState.PLAYBACK || state == StreamState.SUMMARY;
        zoomIndicator.setVisibility((showIfZoomed && canShowControls() && videoView.isZoomed()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Empties ViewGroup's private mDisappearingChildren list on the overlay container through
     * reflection, dropping children still running a removal animation; any failure, such as the
     * field not existing, is only logged.
     */
    private void clearDisappearingViews() {
        ke.a_2.e(getClass().getSimpleName()).i("clearDisappearingViews");
        try {
            Field field = ViewGroup.class.getDeclaredField("mDisappearingChildren");
            field.setAccessible(true);
            Object children = field.get(topOverlay);
            if (children != null && children instanceof List) {
                ((List) children).clear();
            }
            field.setAccessible(false);
        } catch (Exception e) {
            ke.a_2.e(getClass().getSimpleName()).d(e);
        }
    }

    private void hideConnecting() {
        // Removing the timeout posts keeps a staged message from bringing the indicator back after
        // it is hidden.
        handler.removeCallbacksAndMessages(null);
        connectingIndicator.setVisibility(View.GONE);
    }

    private void invokeTimeoutCallback(LiveTimeoutCallback liveTimeoutCallback) {
        // Suspending first means that a PIR wake-up camera reported offline afterwards is delayed
        // by StatusHandler rather than applied at once.
        offlineHandler.suspend();
        liveTimeoutCallback.onTimeoutAction();
    }

    private void onPlayerStateChanged(KryptoVideoPlayer.PlayerState state) {
        // Buffering shows the indicator; every other state hides it first, and Idle shows it again
        // in the switch below.
        if (state == KryptoVideoPlayer.PlayerState.Buffering) {
            showConnecting(false);
        } else {
            hideConnecting();
        }

        switch (state) {
            case Playing:
                showPlaybackOverlay();
                setControlsEnabled(true);
                thumbnailView.setVisibility(View.GONE);
                break;
            case Buffering:
            case Idle:
                showConnecting(false);
                break;
            default:
                thumbnailView.setVisibility(View.GONE);
        }

        // The overlay is told about every state, after the view changes above.
        currentOverlay.onPlayerStateChanged(state);
    }

    public void resumeLive() {
        // Timeout messages are staged only when neither offline nor recovering; frameReady is
        // reset so the next video frame marks live as playing again.
        if (!offline && !recovering) {
            showConnecting(true);
        }
        frameReady = false;
        prepareLiveView();
    }

    public void prepareBatteryNotificationView(Action okAction, Action laterAction, Action closeAction, boolean isMandatoryFirmwareVersion) {
        ke.a_2.e(getClass().getSimpleName()).i("prepareBatteryNotificationView ");
        showOverlay(BatteryNotificationDialog.newInstance(okAction, laterAction, closeAction, isMandatoryFirmwareVersion));
        hideConnecting();
        updateOverlayControls();
    }

    public void prepareCriticalBatteryView() {
        ke.a_2.e(getClass().getSimpleName()).i("prepareCriticalBatteryView ");
        offlineHandler.cancelUpdate();
        showOverlay(LiveBatteryCriticalFragment.newInstance());
        hideConnecting();
        updateOverlayControls();
    }

    public void prepareLiveTimeoutIfAllowed(LiveTimeoutCallback liveTimeoutCallback) {
        // A seekable current overlay is taken as another battery overlay on screen, and the
        // timeout view is skipped.
        if (currentOverlay != null && currentOverlay.canSeek()) {
            ke.a_2.e(getClass().getSimpleName()).i("didn't show LiveTimeoutView because other battery related overlay is currently shown ");
        } else {
            prepareLiveTimeoutView(false, liveTimeoutCallback);
        }
    }

    public void prepareLiveTimeoutView(boolean isTimeoutOverlayShown, LiveTimeoutCallback liveTimeoutCallback) {
        ke.a_2.e(getClass().getSimpleName()).i("prepareLiveTimeoutView ");
        offlineHandler.cancelUpdate();
        // With the handler suspended, a PIR wake-up camera reported offline while this overlay is
        // up shows connecting and waits 90 s instead of swapping overlays.
        offlineHandler.suspend();
        showOverlay(LiveBatteryOverlayFragment.newInstance(isTimeoutOverlayShown, () -> invokeTimeoutCallback(liveTimeoutCallback)));
        // Runs after showOverlay, so it overrides the state showOverlay just set.
        controlsHost.setControlsState(false, false);
        hideConnecting();
        updateOverlayControls();
    }

    public void prepareLiveView() {
        ke.a_2.e(getClass().getSimpleName()).i("prepareLiveView ");
        // The overlay is swapped before setState saves or loads frames.
        showLiveOverlay();
        setState(StreamState.LIVE);
    }

    public void prepareLowBatteryView(LowBatteryCallback lowBatteryCallback) {
        ke.a_2.e(getClass().getSimpleName()).i("prepareLowBatteryView ");
        showOverlay(LiveBatteryLowFragment.newInstance(lowBatteryCallback::onLowBatteryAction));
        hideConnecting();
        updateOverlayControls();
    }

    public void preparePlaybackView() {
        ke.a_2.e(getClass().getSimpleName()).i("preparePlaybackView ");
        offlineHandler.cancelUpdate();
        showPlaybackOverlay();
        setState(StreamState.PLAYBACK);
    }

    public void prepareSafeView() {
        ke.a_2.e(getClass().getSimpleName()).i("prepareSafeView ");
        offlineHandler.cancelUpdate();
        showOverlay(ObroVanFragment.newInstance());
        setState(StreamState.SAFE);
        updateOverlayControls();
    }

    public void prepareSummaryView(boolean isDemoMode, DateTime date, AccessoryConfigurationProvider accessoryConfigurationProvider) {
        ke.a_2.e(getClass().getSimpleName()).i("prepareSummaryView ");
        offlineHandler.cancelUpdate();
        showOverlay(CustomMibeVelFragment2.newInstance(accessoryConfigurationProvider, isDemoMode, date, controlsHost));
        setState(StreamState.SUMMARY);
        updateOverlayControls();
    }

    public boolean isOverlayPlaying() {
        return (currentOverlay != null && currentOverlay.isResumed()) && currentOverlay.isMuted();
    }

    public void updateAccessoryStatus(Accessory accessory, boolean offline, boolean recovering) {
        // OfflineStatusUpdater dereferences currentOverlay, so status that arrives before any
        // overlay exists is dropped.
        if (currentOverlay == null) {
            ke.a_2.e(getClass().getSimpleName()).c("showNow: offline status is updated before even starting live");
            return;
        }

        offlineHandler.scheduleUpdate(accessory, offline, recovering);
    }

    public void updateSnackBarProgress(int progress) {
        if (currentOverlay != null && currentOverlay.canSeek()) {
            ke.a_2.e(getClass().getSimpleName()).i("didn't update snack bar for LiveTimeout view because other battery related overlay is currently shown ");
        } else if (currentOverlay != null) {
            currentOverlay.onProgressChanged(progress);
        }
    }

    public void updateSnackBar(List<c0.d_2<String, String>> pairs, boolean accessory) {
        // The overlay becomes interactive when there is at least one pair or the accessory flag is
        // set.
        setOverlayInteractive(!pairs.isEmpty() || accessory);
        currentOverlay.onTagsUpdated(pairs, accessory);
    }

    public void dismissOverlay() {
        if (currentOverlay == null) {
            return;
        }

        currentOverlay.onPlaybackStarted();
    }

    @Override
    public void onActionReceived(EventPayload event) {
        // Several branches dereference currentOverlay, so they assume an overlay has already been
        // shown.
        switch (event.getType()) {
            case ON_PLAYER_PLAYER_STATE_CHANGED:
                onPlayerStateChanged((KryptoVideoPlayer.PlayerState) event.getEvent());
                break;
            case ON_PLAYER_UPDATE_PROGRESS:
                c0.d_2 data = event.getPlayerProgress();
                currentOverlay.onCoordinatesChanged((Double) data.a, (Double) data.b);
                break;
            case ON_SUMMARY_START:
                showConnecting(false);
                break;
            case ON_SUMMARY_PREPARING_CANCELED:
            case ON_SUMMARY_PREPARING_FAILED:
                hideConnecting();
                break;
            case GET_ACCESSORY_FRAME_FROM_CACHE_SUCCESS:
                //Please  making sure the cache is valid
                if (event.getAccessoryId() == null || (!event.getAccessoryId().equals(getModel().getCameraId()))) {
                    // A frame with no id, or for a camera other than the model's, leaves lastFrame
                    // unchanged.
                    return;
                }
                lastFrame = event.getAccessoryFrame();
                // Five attempts give the texture view several queue passes to create its
                // SurfaceTexture.
                showLastFrame(5);
                break;
            case VIDEO_FRAME_UPDATED:
                // Any arriving frame clears the pending offline flag and the indicator, even
                // outside live mode.
                pendingOfflineUpdate = false;
                hideConnecting();
                setControlsEnabled(true);

                // Only the first frame in live mode sets frameReady and tells the overlay and host
                // that video is playing; later frames, or frames in other modes, stop here.
                if (frameReady || !StreamState.LIVE.equals(state))
                    return;

                frameReady = true;
                currentOverlay.onPlayingChanged(true);
                controlsHost.setControlsState(false,false);

                break;
            case UPDATE_OFFLINE_STATUS:
                if (event.isAccessoryExists()) {
                    boolean isBatteryMount = getModel().getAccessory().isBatteryMount();
                    // Example: the first offline status while no overlay is shown only arms
                    // pendingOfflineUpdate; a second one before any frame shows the indicator. The
                    // status is forwarded in both cases.
                    if (isBatteryMount && !overlayShown)  {
                        if (pendingOfflineUpdate) {
                            showConnecting(false);
                        } else {
                            pendingOfflineUpdate = true;
                        }
                    }
                    updateAccessoryStatus(event.getAccessory(), event.isOffline(), event.isStreamOff());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStarted() {
        preferences = CircleClientApplication.getInstance().getPreferences();
        connectingIndicator = (ConnectingIndicator) getView().findViewById(R.id.connectingIndicator);
        thumbnailView = (ImageView) getView().findViewById(R.id.thumbnailView);
        videoView = (TransformingTextureView) getView().findViewById(R.id.videoView);
        videoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        zoomIndicator = (TextView) getView().findViewById(R.id.zoomIndicator);
        topOverlay = ((StreamActivity) getView()).findViewById(R.id.top_overlay);

        zoomIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.resetZoom();
            }
        });

        getModel().registerPlayerListener(StreamPresenter.this);

        videoView.setControlListener(new TransformingTextureView.ControlListener() {
            @Override
            public void onZoomChanged(float zoom) {
                if (null == zoomIndicator) {
                    return;
                }
                // The indicator is hidden directly when not zoomed; otherwise visibility follows
                // updateZoomIndicator's rules.
                if  (!videoView.isZoomed()) {
                    zoomIndicator.setVisibility(View.GONE);
                } else {
                    updateZoomIndicator();
                    // Example: a zoom of 2.0 is shown as x2.0, with one decimal place.
                    zoomIndicator.setText(String.format("x%.1f", zoom));
                }
                controlsHost.refreshControls();
            }

            @Override
            public void onFullscreenToggled() {
                // Toggled here and reset to false in onResume.
                fullscreen = !fullscreen;
                updateOverlayControls();
                updateZoomIndicator();
                controlsHost.updateOverlayLayout(topOverlay, canShowControls());
            }
        });

        renderer = new BitmapSurfaceRenderer();

        topOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Every layout pass of the overlay container passes its current layout and control
                // visibility to the host.
                controlsHost.updateOverlayLayout(topOverlay, canShowControls());
            }
        });

        setControlsEnabled(false);
        // Created last; onStopped removes this presenter as its listener.
        playbackHelper = new AccessoryQuery(getContext2());
    }

    @Override
    protected void onStopped() {
        if (playbackHelper != null) {
            playbackHelper.removeListener(this);
        }
        getModel().unregisterPlayerListener(StreamPresenter.this);
    }

    public void onStreamIdle() {
        // While the handler is suppressed, the indicator is left as it is.
        if (offlineHandler == null || !offlineHandler.suppressed) {
            hideConnecting();
        }

        currentOverlay.onPlayingChanged(false);
        frameReady = false;
        setControlsEnabled(true);
    }

    public void setOverlayEnabled(boolean enabled) {
        if (currentOverlay != null) {
            currentOverlay.onEnabledChanged(enabled);
        }
    }

    public void onPause() {
        ke.a_2.e(getClass().getSimpleName()).i("onPause ");
        offlineHandler.cancelUpdate();
        cancelFrameTask();
        currentOverlay.onMuteChanged(false);
        // The grabbed frame, or null when none is ready, is handed to preferences for the current
        // camera.
        saveLastFrame(getModel().getCameraId());
        hideConnecting();
    }

    public void onResume() {
        ke.a_2.e(getClass().getSimpleName()).i("onResume ");
        clearDisappearingViews();
        videoView.resetZoom();
        cancelFrameTask();
        fullscreen = false;
        // Timeout messages are staged only when resuming from live mode.
        showConnecting(state == StreamState.LIVE);
        if (state == StreamState.LIVE) {
            // Turning LIVE into NONE makes setState(LIVE) in prepareLiveView take the first-start
            // path and request the cached frame.
            state = StreamState.NONE;
        }
        prepareLiveView();
        updateOverlayControls();

        // Playing is reported false until a new video frame arrives.
        currentOverlay.onPlayingChanged(false);
    }

    private void saveLastFrame(final String cameraId) {
        final Bitmap bitmap = grabFrame();
        preferences.saveCameraFrameAsync(bitmap, DateTime.now(), cameraId, getView());
    }

    private void updateOverlayControls() {
        currentOverlay.onMuteChanged(canShowControls());
    }

    private void setOverlayInteractive(boolean visible) {
        currentOverlay.onVisibilityChanged(visible);
    }

    private boolean canShowControls() {
        return !controlsLocked && !fullscreen;
    }

    private void clearFrameCache() {
        BitmapCache.getInstance().cancelTask();
    }

    public void loadFrame(boolean offline, String cameraId) {
        // Does nothing when online; when offline, the cached bitmap for the camera is drawn once
        // it loads.
        if (offline) {
            BitmapCache.getInstance().loadBitmap(cameraId, new BitmapCache.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    StreamPresenter.this.renderFrame(bitmap);
                }
            });
        }
    }

    /**
     * Applies one offline and recovering status to the presenter. The weak reference lets a queued
     * update run without keeping the presenter reachable; if the presenter is gone, the update
     * does nothing.
     */
    private static class OfflineStatusUpdater implements Runnable {

        WeakReference<StreamPresenter> owner;

        private Accessory accessory;

        private boolean offline;

        private boolean recovering;

        OfflineStatusUpdater(WeakReference<StreamPresenter> weakReference, Accessory accessory, boolean offline, boolean streamOff) {
            this.owner = weakReference;
            this.accessory = accessory;
            this.recovering = streamOff;
            this.offline = offline;
        }

        @Override
        public void run() {
            StreamPresenter presenter = owner.get();
            if (presenter == null) {
                return;
            }

            if (presenter.offlineHandler != null) {
                // Drops any other queued delayed update, so an older status cannot run after this
                // one.
                presenter.offlineHandler.removeCallbacksAndMessages(null);
            }

            // Accessories for which isComet is false use the generic offline layout; the others
            // choose by wired or battery mount.
            if (!accessory.isComet()) {
                presenter.offlineLayoutRes = R.layout.fragment_live_offline;
            } else {
                presenter.offlineLayoutRes = accessory.isWiredMount() ? R.layout.fragment_live_offline_comet_wired : R.layout.fragment_live_offline_comet_battery;
            }

            presenter.recovering = recovering;
            presenter.offline = offline;

            if (offline || recovering) {
                // With the camera offline or recovering, frameReady is cleared, the indicator
                // hidden and the controls enabled.
                presenter.frameReady = false;
                presenter.hideConnecting();
                presenter.setControlsEnabled(true);
            }

            boolean showErrorScreen = presenter.offline || presenter.recovering;
            // The overlay is swapped only in live mode, when the current overlay is not seekable,
            // and only if it is not a live overlay or an error screen must show.
            if ((!presenter.currentOverlay.isLive() || showErrorScreen) && presenter.state == StreamState.LIVE && !presenter.currentOverlay.canSeek()) {
                presenter.showLiveOverlay();
            }
        }
    }

    public void setControlsHost(StreamControls controlsHandler) {
        this.controlsHost = controlsHandler;
    }

    /**
     * Host callbacks: the listener interfaces handed to the overlay fragments, plus the layout and
     * control-state methods the presenter calls.
     */
    public interface StreamControls extends
            LiveControlsFragment.LiveControlsListener,
            PlaybackControlsFragment.PlaybackListener,
            CustomMibeVelFragment2.MibeVelCallback,
            OffStreamFragment.StreamListener {
        void updateOverlayLayout(View view, boolean canShowControls);

        void setControlsState(boolean value, boolean isBatteryDialog);

        void refreshControls();
    }

    public interface LowBatteryCallback {
        void onLowBatteryAction();
    }

    public interface LiveTimeoutCallback {
        void onTimeoutAction();
    }

    private enum StreamState {
        /**
         * NONE means no state has been set yet, or onResume has reset LIVE.
         */
        NONE, LIVE, PLAYBACK, SUMMARY, SAFE,
    }

    /**
     * Delivers offline status to the presenter, either at once or after a delay. suppressed, set
     * by suspend(), turns on the delay for offline PIR wake-up cameras, and active decides whether
     * a delayed message may still run.
     */
    private static class StatusHandler extends Handler {
        boolean suppressed;
        boolean active;
        private WeakReference<StreamPresenter> owner;

        StatusHandler(WeakReference<StreamPresenter> owner) {
            this.owner = owner;
        }

        void scheduleUpdate(Accessory accessory, boolean offline, boolean streamOff) {
            //In some supicious cases, the owner(WeakReference) may be null
            //In this case, we need to cancel the update and just return.
            if (null == owner.get()) {
                cancelUpdate();
                return;
            }

            active = true;
            OfflineStatusUpdater update = new OfflineStatusUpdater(owner, accessory, offline, streamOff);

            // For a PIR wake-up camera reported offline while suppressed, show connecting and
            // forward the status only after a delay
            if (accessory.isPirWakeUp() && offline && suppressed) {
                owner.get().showConnecting(false);
                // If a message is already in queue, no need schedule another delay message
                if (!hasPendingUpdate()) {
                    // Message code 1 marks the delayed update; 90000 ms is 90 seconds. A later
                    // status that arrives during the wait is discarded, so the first one queued is
                    // what runs.
                    sendMessageDelayed(Message.obtain(this, 1, update), 90000L);
                }
            } else {
                // Any delayed update is dropped, and this status is applied at once.
                removeCallbacksAndMessages(null);
                update.run();
            }
        }

        void cancelUpdate() {
            active = false;
            // Also lifts suppression, so the next offline status applies immediately.
            resume();
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs only if cancelUpdate has not been called since scheduling, and lifts
            // suppression first so later statuses go straight through.
            if (msg.what == 1 && active) {
                resume();
                ((OfflineStatusUpdater) msg.obj).run();
            }
        }

        void resume() {
            suppressed = false;
        }

        void suspend() {
            suppressed = true;
        }

        boolean isSuspended() {
            return suppressed;
        }

        boolean hasPendingUpdate() {
            return hasMessages(1);
        }
    }

    public void setOverlayMuted(boolean muted) {
        currentOverlay.onLoadingChanged(muted);
    }

    public void setOverlayTouchEnabled(boolean visible) {
        currentOverlay.onBuffering(visible);
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public int getVideoHeight() {
        return videoView.getHeight();
    }

    public void onResumeSuccess() {
        hideConnecting();
    }

    public void dispatchTouch(MotionEvent event) {
        currentOverlay.onPlayerTouch(event);
    }

    /**
     * Field initializers run at construction wherever they are declared; the Handler binds to the
     * constructing thread's Looper.
     */
    private StatusHandler offlineHandler = new StatusHandler(new WeakReference<>(this));

    /**
     * @return true if a delayed offline status update is pending
     */
    public boolean hasPendingOfflineUpdate() {
        return offlineHandler != null && offlineHandler.hasPendingUpdate();
    }

    public boolean isVideoPlaying() {
        return (null != videoView) && videoView.isZoomed();
    }
}
